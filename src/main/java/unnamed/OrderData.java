package unnamed;

import pl.com.galnolix.pos72db.PaymentSource;

/**
 * The lines of a customer order to be imported onto a receipt.
 */
public interface OrderData {

	int getLineCount();

	/** The line at the index, priced for the payment source; fromOrder for an order taken by the shop. */
	ReceiptLine getLine(int index, PaymentSource paymentSource, boolean fromOrder);

	/** The nominal (denomination, e.g. a voucher value) of the line. */
	String getNominal(int index);

	/** Names of the files attached to the line, empty or null when none. */
	String[] getAttachments(int index);
}
