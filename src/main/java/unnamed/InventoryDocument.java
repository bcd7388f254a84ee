package unnamed;

/** A stocktake document as read back from the local database. */
public class InventoryDocument extends DocumentModel {

	InventoryDocument(DataRow row) {
		super(row);
		label = "Remanent";
	}
}
