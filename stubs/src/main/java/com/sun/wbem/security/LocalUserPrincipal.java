/* Stand-in for Sun's WBEM API class com.sun.wbem.security.LocalUserPrincipal: marks a connection that uses local (same host) authentication as the current OS user. */
package com.sun.wbem.security;

public class LocalUserPrincipal extends UserPrincipal {
    public LocalUserPrincipal() {
        super(System.getProperty("user.name"));
    }
}
