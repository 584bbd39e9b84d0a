/* Stand-in for Sun's WBEM API class com.sun.wbem.security.SecurityCredential: an optional password credential plus an optional keystore credential. */
package com.sun.wbem.security;

public class SecurityCredential {
    private final PasswordCredential passwordCredential;
    private final KeystoreCredential keystoreCredential;

    public SecurityCredential(PasswordCredential passwordCredential, KeystoreCredential keystoreCredential) {
        this.passwordCredential = passwordCredential;
        this.keystoreCredential = keystoreCredential;
    }

    public PasswordCredential getPasswordCredential() {
        return passwordCredential;
    }

    public KeystoreCredential getKeystoreCredential() {
        return keystoreCredential;
    }
}
