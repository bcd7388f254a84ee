/*
 * An X509TrustManager whose client and server checks have empty bodies and so never throw, which
 * means it accepts every certificate chain it is given. getAcceptedIssuers returns null, and the
 * CeidgRequest passed in is only stored.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    final CeidgRequest request;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType)
    {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType)
    {
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    TrustAllManager(CeidgRequest owner)
    {
        request = owner;
    }
    // </editor-fold>
}
