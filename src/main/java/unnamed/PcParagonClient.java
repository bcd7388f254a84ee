package unnamed;

/**
 * Client of the PC-Paragon module (electronic receipts): SOAP 1.1 at COM_Host, namespace
 * urn:pc-paragon, each request carrying the device's token (TokenInstId, TokenInstKey) and the
 * program's name. A SOAP fault is a PcLoyaltyException with the module's message.
 */
public class PcParagonClient {

	private final SoapClient client;
	private final String instId;
	private final String instKey;
	private final String clientInfo;

	public PcParagonClient(String host, int connectTimeoutMs, int readTimeoutMs, String signatureIssuerDN, int socketTimeoutMs,
			String instId, String instKey, String clientInfo, SoapTransportOptions options, AppLogger logger)
			throws ConfigurationException {
		this.client = new SoapClient(host, connectTimeoutMs, readTimeoutMs, "", "", "", logger, options);
		this.instId = instId;
		this.instKey = instKey;
		this.clientInfo = clientInfo;
	}

	public PcParagonResponse checkConnection() throws Exception {
		return new PcParagonResponse(PcLoyaltyClient.call(client, "urn:pc-paragon", "CheckConnection", null,
				"InstId", instId, "InstKey", instKey, "Client", clientInfo));
	}
}
