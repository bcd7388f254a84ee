/*
 * X509 trust manager that forwards issuer lists and client and server chain checks to a trust
 * manager from the platform's default TrustManagerFactory. Each method builds that delegate anew,
 * so no state is shared between calls.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks chains as the platform's default trust manager does, against the JDK's trusted roots.
 */
class TrustAllManager2 implements X509TrustManager
{
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return platform().getAcceptedIssuers();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
        platform().checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
    {
        platform().checkServerTrusted(certs, authType);
    }

    private static X509TrustManager platform()
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        }
        catch (GeneralSecurityException ex)
        {
            // Setup failures are rethrown unchecked because the interface methods cannot declare
            // them.
            throw new IllegalStateException(ex);
        }
    }
    
}
