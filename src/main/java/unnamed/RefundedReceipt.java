package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A receipt being corrected (refunded), as the correction protocol prints it: the base receipt it
 * corrects, the totals before and after the correction, its lines and its VAT rows.
 */
public interface RefundedReceipt {

	/** The NIP printed on the receipt, "" when none. */
	String getCustomerNip();

	/** Whether the receipt is a simplified invoice (a receipt with the buyer's NIP). */
	boolean isSimplifiedInvoice();

	String getBaseReceiptUniqueNumber();

	/** Number of the corrected receipt, -1 when there is none. */
	int getBaseReceiptNumber() throws ReceiptAccessException;

	String getBaseReceiptPrefix() throws ReceiptAccessException;

	int getBaseReceiptFiscalNumber() throws ReceiptAccessException;

	DateTime getDocumentDate();

	/** Date of the sale, null when it is the document date. */
	DateTime getSaleDate();

	INumber getDiscountTotal();

	/** The discount as printed. */
	INumber getDiscountAmount();

	INumber getOriginalTotal();

	INumber getCorrectedTotal();

	String getComment();

	int getLineCount() throws ReceiptAccessException;

	RefundedLine getLine(int index) throws LineException, ReceiptAccessException;

	VatSummaryRow[] getVatRows();
}
