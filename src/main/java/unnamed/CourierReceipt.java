package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The receipt a courier dialog's parcel is sold on: begin opens a new receipt, commit puts the
 * parcel on it (CourierImportTask), pays it in the first payment form and closes it.
 */
public class CourierReceipt implements InvoiceTarget {

	private final MainWindow window;
	private final globkurier dialog;
	private Receipt2 receipt;
	private boolean sold;

	public CourierReceipt(MainWindow window, globkurier dialog) {
		this.window = window;
		this.dialog = dialog;
	}

	@Override
	public void begin() throws LoyaltyPositionException {
		receipt = SummaryFactory.create(null, true, true, false, false, false, false, null, false, false, false, null, null, false, null, false, false,
				false, false, false, false, null, 0, true);
		receipt.open();
	}

	@Override
	public void commit() throws LoyaltyPositionException {
		InputResult progress = window.startProgress("Globkurier", 1, true, false, false, true);
		CourierImportTask task = new CourierImportTask(new ReceiptEditor(window, receipt), dialog, receipt.getPositions(), progress);
		task.run();
		if (!task.success || receipt.getPositions().size() == 0) {
			receipt.close(true, null);
			return;
		}
		receipt.recalculate();
		INumber total = receipt.getTotal();
		receipt.getPaymentForm(0).setAmount(total);
		receipt.commit();
		receipt.close(false, null);
		sold = true;
	}

	/** The receipt once the parcel was sold on it, else null. */
	Receipt2 getReceipt() {
		return sold ? receipt : null;
	}

	@Override
	public void setClosing(boolean closing) {
	}

	@Override
	public void setDiscountEnabled(boolean enabled) {
	}

	@Override
	public void setDiscount(Discount discount) {
	}

	@Override
	public void setPayments(PaymentEntry[] payments) {
	}
}
