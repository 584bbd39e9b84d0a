/* Stand-in for Sun's WBEM API class com.sun.wbem.security.PasswordCredential: holds a password. */
package com.sun.wbem.security;

public class PasswordCredential {
    private final String password;

    public PasswordCredential(String password) {
        this.password = password;
    }

    public String getUserPassword() {
        return password;
    }
}
