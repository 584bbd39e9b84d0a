/* Stand-in for Sun's WBEM API class com.sun.wbem.security.CimClientAuthenticator: builds the HTTP
   authorization header of a CIM request (type 1: HTTP Basic, type 2: Pegasus local file scheme)
   and recognises the server's authentication challenges. */
package com.sun.wbem.security;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Base64;

public class CimClientAuthenticator {
    /** CIMException id used when the server refuses the request (HTTP 401). */
    public static final String CIM_ERR_AUTH_FAILED = "CIM_ERR_ACCESS_DENIED";

    private int authType;
    private String userName;
    private String password;
    private String challengeFile; // file named by a pending local challenge

    /** Forgets the user, password and any pending challenge. */
    public void clearRequest() {
        userName = null;
        password = null;
        challengeFile = null;
    }

    /** 1: user name and password (HTTP Basic); 2: local authentication. */
    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Returns one whole header line without CRLF, or null when there is nothing to send. */
    public String buildRequestAuthHeader() throws IOException {
        if (userName == null || userName.length() == 0)
            return null;
        if (authType == 1) {
            String pair = userName + ":" + (password == null ? "" : password);
            return "Authorization: Basic " + Base64.getEncoder().encodeToString(pair.getBytes("UTF-8"));
        }
        if (authType == 2) {
            if (challengeFile == null)
                return "PegasusAuthorization: Local \"" + userName + "\"";
            String content;
            BufferedReader in = new BufferedReader(new FileReader(challengeFile));
            try {
                content = in.readLine();
            } finally {
                in.close();
            }
            return "PegasusAuthorization: Local \"" + userName + ":" + challengeFile + ":"
                + (content == null ? "" : content) + "\"";
        }
        return null;
    }

    /** True when headerLine is an authentication challenge; a local challenge's file is remembered. */
    public boolean checkResponseHeaderForChallenge(String headerLine) {
        if (headerLine == null)
            return false;
        int colon = headerLine.indexOf(':');
        if (colon < 0)
            return false;
        String name = headerLine.substring(0, colon).trim();
        if (!name.equalsIgnoreCase("WWW-Authenticate") && !name.equalsIgnoreCase("PegasusAuthorization"))
            return false;
        String value = headerLine.substring(colon + 1).trim();
        if (value.regionMatches(true, 0, "Local", 0, 5)) {
            int first = value.indexOf('"');
            int last = value.lastIndexOf('"');
            if (first >= 0 && last > first)
                challengeFile = value.substring(first + 1, last);
        }
        return true;
    }
}
