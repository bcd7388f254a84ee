package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * State of the receipt window's editor that its tasks (imports, kitchen notice, discounts) share:
 * the receipt being edited, the window its messages go to, the discount last applied, whether
 * the imported order is marked and whether positions were skipped, and products waiting to be
 * added.
 */
public class ReceiptEditor {

	/** The window the editor's messages are shown in. */
	final MainWindow dialogWindow;

	/** The receipt being edited. */
	final Receipt2 document;

	/** Type and amount of the discount last applied to the receipt. */
	DiscountType discountType = null;
	INumber discountAmount = TNumbersFactory.ZERO;

	/** Whether the imported order carries the mark (attribute 137 = "1"). */
	boolean orderMarked = false;

	/** Whether an import skipped positions that could not be sold. */
	boolean positionsSkipped = false;

	/** Products an import left to be added by the cashier. */
	final List<DocumentHeader> pendingProducts = new ArrayList<DocumentHeader>();

	public ReceiptEditor(MainWindow dialogWindow, Receipt2 document) {
		this.dialogWindow = dialogWindow;
		this.document = document;
	}

	/** Applies a discount of the type and amount to the whole receipt and remembers it. */
	public void applyDiscount(DiscountType type, INumber amount, DiscountSource source) throws LoyaltyPositionException {
		document.addDiscount(type, amount, source);
		discountType = type;
		discountAmount = amount;
	}
}
