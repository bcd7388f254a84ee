package unnamed;

/**
 * Transport settings handed to SOAP clients. The default options use the JVM's proxy and TLS
 * settings; no option is set by any caller yet.
 */
public class SoapTransportOptions {
}
