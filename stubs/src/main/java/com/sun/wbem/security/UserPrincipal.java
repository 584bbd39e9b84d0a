/* Stand-in for Sun's WBEM API class com.sun.wbem.security.UserPrincipal: a principal carrying a user name. */
package com.sun.wbem.security;

import java.security.Principal;

public class UserPrincipal implements Principal {
    private final String userName;

    public UserPrincipal(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getName() {
        return userName;
    }
}
