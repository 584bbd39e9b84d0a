/* Stand-in for Sun's WBEM API class com.sun.wbem.security.KeystoreCredential: path of a client keystore and its password. */
package com.sun.wbem.security;

public class KeystoreCredential {
    private final String keystoreFilepath;
    private final PasswordCredential keystorePassword;

    public KeystoreCredential(String keystoreFilepath, PasswordCredential keystorePassword) {
        this.keystoreFilepath = keystoreFilepath;
        this.keystorePassword = keystorePassword;
    }

    public String getKeystoreFilepath() {
        return keystoreFilepath;
    }

    public PasswordCredential getKeystorePassword() {
        return keystorePassword;
    }
}
