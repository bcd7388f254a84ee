package unnamed;

/**
 * A window listing receipts with a parked-receipt list of its own, where a receipt picked in a
 * FrozenReceiptsPanel is unlocked.
 */
public interface ReceiptsDialog extends DialogWindow {

	FrozenList getFrozenPanel();

	/** The window's parked-receipt list. */
	interface FrozenList {

		/** Unlocks the receipt of that id; fails when it was saved or cancelled meanwhile. */
		void unfreezeReceipt(int id, boolean open) throws Exception;
	}
}
