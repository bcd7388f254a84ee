package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The till as its sale documents see it: the shop and series it issues under, its settings, and
 * its document storage (the back-office documents in Dok of the till's database, their links in
 * Zaleznosc).
 */
public class PosSystem implements DatabaseService {

	/** The shop's id ([Application] ShopId, 1 when not set). */
	public String getShopId() {
		return AppLauncher.getConfig().getString("Application", "ShopId", "1");
	}

	/** The series of the till's documents ([Application] Serie), null when not set. */
	public Integer getSerie() {
		String serie = AppLauncher.getConfig().getString("Application", "Serie", "");
		return serie.isEmpty() ? null : Integer.valueOf(serie);
	}

	public AppSettings getSettings() {
		return AppLauncher.getInstance().getSettings();
	}

	public PosSystem getDocumentService() {
		return this;
	}

	public PosSystem getCashRegisterService() {
		return this;
	}

	/** The customer a document is issued to when none is chosen: [Application] DefaultCustomer by code. */
	public Customer getDefaultCustomer() throws DataException {
		return AppLauncher.getDataManager().getCustomers().findByCode(AppLauncher.getConfig().getString("Application", "DefaultCustomer", ""));
	}

	/** The products printed in place of the lines of each VAT rate (rate id to product id): none on this till. */
	public HashMap getVatProductMapping(int kind) {
		return new HashMap();
	}

	public PaymentDocument loadPaymentDocument(DocumentHeader id) {
		return new PaymentDocument(loadDocument(id, null));
	}

	@Override
	public DataRow loadDocument(DocumentHeader documentId, DocumentOptions options) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", documentId.getId()));
		DataRow row = DbQuery.queryOne(AppLauncher.localDatabase(), "select *, NrDok as DocNumber, TypDok as DocumentType from Dok where DokId = :dDokId", params, null, false);
		if (row == null)
			throw new DataException("Brak dokumentu DokId=" + documentId);
		return row;
	}

	/** The first document the given one links to. */
	@Override
	public DocumentHeader findSourceId(DocumentHeader documentId) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", documentId.getId()));
		DataRow row = DbQuery.queryOne(AppLauncher.localDatabase(), "select min(ZalDokId) as Id from Zaleznosc where DokId = :dDokId", params, null, false);
		return row == null || row.getInteger("Id") == null ? null : new DocumentHeader(row.getInteger("Id"));
	}

	@Override
	public void saveMetadata(Integer documentId, Integer lineNo, int type, String value) {
		throw new UnsupportedOperationException("Dane dodatkowe pozycji zapisuje baza stanowiska (AppLauncher.getDatabase)");
	}
}
