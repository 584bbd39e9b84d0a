/* Stand-in for the IBM JDK's JSSE SSLContext "SSL" implementation: delegates to the JDK's SSLContext "TLS". */
package com.ibm.jsse2;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * engineInit must run before the socket-factory and SSLEngine calls, because the JDK context
 * behind them throws IllegalStateException until it is initialized.
 */
public class SSLContextImpl extends SSLContextSpi {
    private final SSLContext delegate;

    public SSLContextImpl() throws NoSuchAlgorithmException {
        delegate = SSLContext.getInstance("TLS");
    }

    protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom sr) throws KeyManagementException {
        delegate.init(km, tm, sr); // null tm: the JDK's default trust (javax.net.ssl.trustStore)
    }

    protected SSLSocketFactory engineGetSocketFactory() {
        return delegate.getSocketFactory();
    }

    protected SSLServerSocketFactory engineGetServerSocketFactory() {
        return delegate.getServerSocketFactory();
    }

    protected SSLEngine engineCreateSSLEngine() {
        return delegate.createSSLEngine();
    }

    protected SSLEngine engineCreateSSLEngine(String host, int port) {
        return delegate.createSSLEngine(host, port);
    }

    protected SSLSessionContext engineGetServerSessionContext() {
        return delegate.getServerSessionContext();
    }

    protected SSLSessionContext engineGetClientSessionContext() {
        return delegate.getClientSessionContext();
    }
}
