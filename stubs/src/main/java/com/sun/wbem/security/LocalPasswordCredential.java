/* Stand-in for Sun's WBEM API class com.sun.wbem.security.LocalPasswordCredential: the empty credential paired with LocalUserPrincipal for local authentication. */
package com.sun.wbem.security;

public class LocalPasswordCredential extends PasswordCredential {
    public LocalPasswordCredential() {
        super(null);
    }
}
