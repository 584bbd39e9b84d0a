/* Stand-in for the IBM JDK's JSSE KeyManagerFactory "IbmX509" implementation: delegates to the JDK's KeyManagerFactory "SunX509". */
package com.ibm.jsse2;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.KeyManagerFactorySpi;
import javax.net.ssl.ManagerFactoryParameters;

public class KeyManagerFactoryImpl extends KeyManagerFactorySpi {
    private final KeyManagerFactory delegate;

    public KeyManagerFactoryImpl() throws NoSuchAlgorithmException {
        // Construction throws NoSuchAlgorithmException when no installed provider offers SunX509,
        // unlike the IBM JDK's own IbmX509 implementation, which needs no other factory.
        delegate = KeyManagerFactory.getInstance("SunX509");
    }

    protected void engineInit(KeyStore ks, char[] password)
        throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        delegate.init(ks, password);
    }

    protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
        delegate.init(spec);
    }

    protected KeyManager[] engineGetKeyManagers() {
        return delegate.getKeyManagers();
    }
}
