package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A cash pay-in or pay-out document (KP, KW) of a sale document's payment: its type, amount,
 * operator and customer, saved by the document writer as a back-office document.
 */
public class PaymentDocument {

	private final DocumentKind kind;
	private DocumentHeader docId = null;
	private CashRegisterInfo register = null;
	private int documentType = 0;
	private INumber amount = TNumbersFactory.ZERO;
	private String operator = null;
	private Customer taxPayer = null;

	public PaymentDocument(DocumentKind kind) {
		this.kind = kind;
	}

	/** A stored payment document (its Dok row). */
	PaymentDocument(DataRow row) {
		this(DocumentKind.PAY_OUT);
		docId = new DocumentHeader(row.getInteger("DokId"));
		documentType = row.getInteger("TypDok");
		amount = TNumbersFactory.createNumber(row.getNumber("Razem"));
	}

	public void setRegister(CashRegisterInfo register) {
		this.register = register;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	/** The amount: what was paid in the payment's forms. */
	public void setPaymentForm(Currency2 form) {
		amount = form.getPaid();
	}

	public void setPayment(PaymentRecord payment) {
		amount = payment.getValue();
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setTaxPayer(Customer taxPayer) {
		this.taxPayer = taxPayer;
	}

	/** The document as the document writer saves it. */
	public DataRow toRow() {
		ParamMap row = new ParamMap();
		if (docId != null)
			row.put("DocId", docId);
		row.put("DocumentType", documentType);
		row.put("TotalBrutto", amount.asBigDecimal());
		row.put("TotalNetto", amount.asBigDecimal());
		row.put("TotalToPay", amount.asBigDecimal());
		if (taxPayer != null && taxPayer.getId() != null)
			row.put("TaxPayerId", taxPayer.getId());
		if (operator != null)
			row.put("Operator", operator);
		return row;
	}
}
