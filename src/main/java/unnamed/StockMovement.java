package unnamed;

/** The batch releases of document lines (table RozPrtMag, keyed by DokId and Kolejnosc). */
public class StockMovement {

	private StockMovement() {
	}

	public static void deleteForItem(DbConnection con, int docId, int order, boolean isPoolConnection) throws DocumentException3 {
		DocumentItem3.deleteForItem("RozPrtMag", con, docId, order, isPoolConnection);
	}
}
