package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A VAT invoice as its printout reads it: header, parties, product and package lines, VAT rows,
 * totals and payments. (Not the correction invoice's print data, InvoicePrintData.)
 */
public interface InvoicePrintData3 {

	String getSplitPaymentNote();
	String getTitle();
	DocumentHeader getCompany();
	String getNumber();
	DateTime getIssueDate();
	DateTime getSaleDate();
	String getRemarks();
	boolean isSplitPayment();
	String getNote();
	String getBuyerName();
	INumber getPaidTotal();
	INumber getTotal();
	PaymentGroup[] getPayments();
	PaymentTerm getPaymentTermType();
	DateTime getTransferDate();
	String getPaymentSummary();
	InvoiceSeller getSellerAdapter();
	InvoiceBuyer getBuyerDetails();
	InvoiceReceiver getReceiver();
	List getLines();
	List getPackageLines();
	INumber getPackageTotal();
	List getExtraLines();
	INumber getExtraTotal();
	VatSummaryRow[] getVatRates();
	INumber getNetSum();
	INumber getVatSum();
	INumber getGrossSum();
	String getPlace();
	INumber getPackageSum();
	INumber getZeroSum();
	INumber getPaidAmount();
	INumber getDueAmount();
	INumber getPrepaidAmount();
	INumber getRoundedTotal();
	String getDescription();
	String getBuyerExtraField();
	String getBuyerAddress();
	String getBuyerTaxId();
	boolean isPaid();
	String getPaymentNames();
	String getSubtitle();
	String getFooter();
	String getOrderNumber();
	INumber getOrderTotal();
	String getHeaderNote();
}
