/*
 * Holds three qualified XML names in one shared namespace, one each for the external system,
 * internal system and client exceptions.
 */
package unnamed;

import javax.xml.namespace.QName;

public class FaultQNames {

  private static final QName externalSystemQName = new QName("http://is.bluemedia.pl/", "ExternalSystemException");
  private static final QName internalSystemQName = new QName("http://is.bluemedia.pl/", "InternalSystemException");
  private static final QName clientQName = new QName("http://is.bluemedia.pl/", "ClientException");
}
