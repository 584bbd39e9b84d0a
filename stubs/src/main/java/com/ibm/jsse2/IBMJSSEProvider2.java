/* Stand-in for the IBM JDK's JSSE provider class com.ibm.jsse2.IBMJSSEProvider2: a provider named
   IBMJSSE2 whose SSLContext "SSL" and KeyManagerFactory "IbmX509" hand on to the JDK's own
   SSLContext "TLS" and KeyManagerFactory "SunX509". */
package com.ibm.jsse2;

import java.security.Provider;

public class IBMJSSEProvider2 extends Provider {
    private static final long serialVersionUID = 1L;

    public IBMJSSEProvider2() {
        super("IBMJSSE2", "1.0", "Stand-in IBMJSSE2 provider delegating to the JDK's JSSE");
        put("SSLContext.SSL", SSLContextImpl.class.getName());
        put("KeyManagerFactory.IbmX509", KeyManagerFactoryImpl.class.getName());
    }
}
