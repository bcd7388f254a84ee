package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Loyalty points a document's line earned under a rule (table PunktyDok: DokId, RegulaId,
 * Kolejnosc, KontoId, Opis), with the cost allocations that go with them.
 */
public class LoyaltyEntry {

	private int docId;
	private final int ruleId;
	private final Integer ordinal;
	private final Integer accountId;
	private final int productId;
	private final int warehouseId;
	private String details = "";
	private final ArrayList allocations = new ArrayList();

	LoyaltyEntry(int docId, int ruleId, Integer ordinal, Integer accountId, int productId, int warehouseId) {
		this.docId = docId;
		this.ruleId = ruleId;
		this.ordinal = ordinal;
		this.accountId = accountId;
		this.productId = productId;
		this.warehouseId = warehouseId;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	public void setDocumentId(Integer docId) {
		this.docId = docId.intValue();
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setSource(String details) {
		this.details = details;
	}

	public List getAllocations() {
		return allocations;
	}

	public int getProductId() {
		return productId;
	}

	public int getWarehouseId() {
		return warehouseId;
	}

	public void save(DbConnection conn) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dRegulaId", ruleId));
		params.add(DbQuery.param("dKolejnosc", ordinal));
		params.add(DbQuery.param("dKontoId", accountId));
		params.add(DbQuery.param("dOpis", details));
		DbQuery.execute(conn, "insert into PunktyDok (DokId, RegulaId, Kolejnosc, KontoId, Opis) values (:dDokId, :dRegulaId, :dKolejnosc,"
				+ " :dKontoId, :dOpis)", params, "", false);
	}

	public static void deleteByDocument(int docId, DbConnection conn) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		DbQuery.execute(conn, "delete from PunktyDok where DokId = :dDokId", params, "", false);
	}
}
