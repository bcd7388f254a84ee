package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A VAT invoice issued to receipts, as its printout (InvoicePrintData2) reads it: the parties, the
 * vehicle of a fuel invoice, the receipts it was made from, its items, VAT rows, totals and
 * payments. (Not the back-office invoice of the same name, InvoiceDocument.)
 */
public interface InvoiceDocument2 {

	Customer getCustomerRef() throws DataException;

	Customer getTaxPayerRef() throws DataException;

	VehicleInfo getVehicleInfo();

	InvoiceKind getInvoiceKind();

	DateTime getIssueDate();

	DateTime getSaleDate();

	/** The sale-type reason of the invoice (a ReasonText code). */
	SaleType getSaleType();

	int getReceiptCount();

	ReceiptInfo getReceipt(int index) throws LineException;

	String getBaseReceiptDocNumbers();

	String getBaseReceiptFiscalNumbers();

	String getBaseReceiptDocNrText();

	/** Discounts of the items: positive a discount, negative a surcharge. */
	INumber getDiscountTotal();

	INumber getTotal();

	/** The part of the total that the invoice does not charge. */
	INumber getExcludedTotal();

	PaymentType2 getPaymentType();

	INumber getPaidAmount();

	PaymentEntry[] getPayments();

	/** Null when the invoice is paid on the day. */
	DateTime getPaymentDueDate();

	String getComment();

	int getItemCount();

	ItemOption getItem(int index) throws LineException;

	VatSummaryRow[] getVatSummaries();

	/** Data of the vehicle a fuel invoice is issued for. */
	interface VehicleInfo {
		String getDriver();

		String getRegistrationNumber();

		String getOdometer();

		String getCarType();

		String getRemarks();
	}

	/** A receipt the invoice was issued to. */
	interface ReceiptInfo {
		/** The document the receipt was made from, -1 when none. */
		int getSourceDocumentId();

		String getCustomerCardCode();

		DateTime getDate();

		String getGtuGroups();
	}

	interface SaleType {
		int getCode();
	}
}
