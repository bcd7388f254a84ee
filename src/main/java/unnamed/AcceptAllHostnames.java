/*
 * HostnameVerifier whose verify returns true for any hostname and session, without inspecting
 * either.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnames implements HostnameVerifier
{
    @Override
    public boolean verify(String hostname, SSLSession session) 
    {
        return true;
    }
}
