package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import pl.com.galnolix.utilities.numbers.INumber;
import unnamed.LocalDate;

/** A receipt of the local database listed for checking in the back office (step 2), as one line. */
class PendingReceipt {

	final NaprawaObrotowOpakowan1 owner;
	private final int posId;
	private final int receiptId;
	private final String externalId;
	private final String invoiceNumber;
	private final INumber paidValue;
	private final int receiptType;
	private final String docNumber;
	private final LocalDate operationDate;

	PendingReceipt(NaprawaObrotowOpakowan1 owner, int posId, int receiptId, String externalId, String invoiceNumber, INumber paidValue,
			int receiptType, String docNumber, LocalDate operationDate) {
		this.owner = owner;
		this.posId = posId;
		this.receiptId = receiptId;
		this.externalId = externalId;
		this.invoiceNumber = invoiceNumber;
		this.paidValue = paidValue;
		this.receiptType = receiptType;
		this.docNumber = docNumber;
		this.operationDate = operationDate;
	}

	@Override
	public String toString() {
		return "PosId: " + posId + ", ReceiptId: " + receiptId + ", Typ: " + receiptType + ", Nr: " + docNumber + ", Faktura: "
				+ invoiceNumber + ", Data: " + operationDate.format("yyyy-MM-dd") + ", Zapłacono: " + paidValue.toStringFormatted("0.00")
				+ (externalId == null ? "" : ", ExternalId: " + externalId);
	}
}
