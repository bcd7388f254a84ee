package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The InvoiceVat templates' data of a VAT invoice issued to a receipt: ds_General from its print
 * view (number, dates, parties, total, payments and term), ds_Lines the receipt's lines, ds_Comment
 * and ds_Duplicate shown when there is a comment and for a duplicate.
 */
class InvoicePrintSource implements PrintDataSource {

	private final ReceiptInvoice invoice;
	private final InvoicePrintData3 view;
	private final boolean duplicate;

	InvoicePrintSource(ReceiptInvoice invoice, InvoicePrintData3 view, boolean duplicate) {
		this.invoice = invoice;
		this.view = view;
		this.duplicate = duplicate;
	}

	private static String party(Customer customer, boolean withNip) {
		if (customer == null)
			return "";
		return customer.getName() + ", " + customer.getAddress() + (withNip ? ", NIP " + customer.getNip() : "");
	}

	@Override
	public String getValue(String section, String field) {
		switch (field) {
		case "uf_DocTitle":
			return view.getSplitPaymentNote().isEmpty() ? "Faktura VAT" : "Faktura VAT - " + view.getSplitPaymentNote();
		case "uf_DocNumber":
			return invoice.k();
		case "uf_DocDate":
			return new DateTime(System.currentTimeMillis()).format("yyyy-MM-dd");
		case "uf_DocDateOfDelivery":
			return invoice.p().format("yyyy-MM-dd");
		case "uf_ReceiptNumber":
			return invoice.receiptNumber;
		case "uf_TaxPayer":
			return party(invoice.M(), true);
		case "uf_Customer":
			return party(invoice.L(), true);
		case "uf_DocValueTotal":
			return invoice.total.toStringFormatted("0.00");
		case "uf_DocPaymentForm":
			return view.getPaymentSummary();
		case "uf_DocPaymentTerm":
			return invoice.br() == 0 ? "" : "Termin płatności: " + invoice.br() + " dni, do "
					+ invoice.p().plus(invoice.br()).format("yyyy-MM-dd");
		case "uf_Comment":
			return invoice.P();
		default:
			return "";
		}
	}

	@Override
	public String getIndexedValue(String section, int row, int segment, String field) {
		if (!"ds_Lines".equals(section))
			return getValue(section, field);
		Object[] line = invoice.lines.get(row);
		switch (field) {
		case "uf_No":
			return String.valueOf(row + 1);
		case "uf_Name":
			return (String) line[0];
		case "uf_Quantity":
			return ((INumber) line[1]).toStringFormattedNoTrailingZeros(3);
		case "uf_Price":
			return ((INumber) line[2]).toStringFormatted("0.00");
		case "uf_Value":
			return ((INumber) line[3]).toStringFormatted("0.00");
		default:
			return "";
		}
	}

	@Override
	public int getRowCount(String section) {
		switch (section) {
		case "ds_Lines":
			return invoice.lines.size();
		case "ds_Comment":
			return invoice.P().isEmpty() ? 0 : 1;
		case "ds_Duplicate":
			return duplicate ? 1 : 0;
		default:
			return 1;
		}
	}

	@Override
	public int getSegmentCount(String section) {
		return 1;
	}

	@Override
	public boolean isVisible(String section) {
		return getRowCount(section) > 0;
	}

	@Override
	public Object getObject(String section, String field) {
		return null;
	}
}
