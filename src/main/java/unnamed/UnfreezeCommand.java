package unnamed;

import java.util.ArrayList;

/**
 * Takes a parked receipt of the till for a sale (open: IsOpened 1) or gives it back to the parked
 * list (IsOpened 0) in the local database.
 */
public class UnfreezeCommand {

	private int receiptId;
	private boolean open;

	public void init(int receiptId, boolean open) {
		this.receiptId = receiptId;
		this.open = open;
	}

	public int getReceiptId() {
		return receiptId;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Runs the command; the receipt as it is stored afterwards. A receipt that is no longer parked
	 * (saved or cancelled) fails.
	 */
	public ParkedReceipt execute(DbConnection con, int posId) throws ReceiptException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dOpened", open ? 1 : 0));
		ParkedReceipt.update(con, posId, receiptId, "IsOpened = :dOpened", params);
		return ParkedReceipt.load(con, posId, receiptId);
	}
}
