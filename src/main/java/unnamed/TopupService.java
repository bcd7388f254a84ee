/*
 * JAX-WS client for the top-up web service. The static block builds a fixed file URL for the WSDL
 * and keeps a WebServiceException if that URL is malformed. getTopupProcessorPort returns a
 * TopupProcessor proxy for the named port.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

public class TopupService
    extends Service {

  private final static URL wsdlUrl;
  private final static WebServiceException initError;
  private final static QName serviceName = new QName("http://is.bluemedia.pl/", "TopupService");

  static {
    URL url = null;
    WebServiceException temp = null;
    try {
      url = new URL("file:/C:/Program%20Files/Java/jdk1.8.0_45/bin/TopupService.wsdl");
    } catch (MalformedURLException ex) {
      temp = new WebServiceException(ex);
    }
    wsdlUrl = url;
    initError = temp;
  }

  /**
   * Throws the stored initialization error, if any, before the service is built; the other
   * constructor takes any WSDL location instead.
   */
  public TopupService() {
    super(resolveWsdlUrl(), serviceName);
  }

  public TopupService(URL wsdlLocation) {
    super(wsdlLocation, serviceName);
  }


  /**
   *
   * @return
   *     returns TopupProcessor
   */
  public TopupProcessor getTopupProcessorPort() {
    return super.getPort(new QName("http://is.bluemedia.pl/", "TopupProcessorServicePort"), TopupProcessor.class);
  }

  private static URL resolveWsdlUrl() {
    if (initError != null) {
      throw initError;
    }
    return wsdlUrl;
  }
}
