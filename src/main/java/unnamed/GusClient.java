package unnamed;

import java.util.logging.Level;

/**
 * GUS REGON register service: logs in with the configured key, finds the company by NIP and reads
 * its full report.
 */
public class GusClient implements LookupService, LookupClient {
	private final RegonClient regon;
	private final AppLogger log;
	
	public GusClient(LookupConfig config, AppLogger logger, XmlHandlerFactory xmlHandlerFactory, FiscalPrinterVendor printerType)
			throws LookupException {
		this.log = LoggerFactory.getLogger("BIR", logger);
		this.regon = new RegonClient(5000, 15000, null, null, null, log, config.gusEmbeddedKey, xmlHandlerFactory);
	}
	
	@Override
	public LookupClient getClient() {
		return this;
	}
	
	@Override
	public String getName() {
		return "GUS BIR";
	}
	
	@Override
	public void close() {
	}
	
	/**
	 * Null when the register has no record for the NIP. The session is closed also after a failure.
	 */
	@Override
	public synchronized Result lookupCompany(String nip) throws LookupException {
		regon.login();
		try {
			RegonSearchResult found = regon.searchByNip(nip);
			if (found == null) {
				return null;
			}
			return regon.fetchReport(found.getRegon(), found.getReportType(), null);
		} finally {
			try {
				regon.logout();
			} catch (LookupException e) {
				log.log(Level.WARNING, "Wylogowanie z GUS nie powiodło się", e);
			}
		}
	}
	
	@Override
	public CompanyRecord lookupRecord(String recordId) {
		return null;
	}
	
	@Override
	public CompanyRecord lookupByNameAndCity(String name, String city) {
		return null;
	}
}
