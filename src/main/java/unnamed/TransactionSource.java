package unnamed;

import java.util.UUID;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A finished sale as the loyalty programme takes it: the receipt with its number and totals, its
 * positions, the cashier logged in and this till.
 */
public class TransactionSource {

	private final Receipt2 receipt;
	private final LoyaltyTransaction transaction;
	private final DateTime date = DateFormatter.now();
	private int status;

	public TransactionSource(Receipt2 receipt) throws LoyaltyPositionException {
		this.receipt = receipt;
		this.transaction = new LoyaltyTransaction(receipt);
	}

	public OperatorData.Current getCashierSession() {
		return AppLauncher.operatorData().getCurrent();
	}

	public int getReceiptNumber() {
		return receipt.getNumber();
	}

	public LoyaltyTransaction getLoyaltyTransaction() {
		return transaction;
	}

	public Station getStore() {
		return AppLauncher.getStation();
	}

	public String getShopName() {
		return getStore().getName();
	}

	public INumber getTotal() {
		return receipt.getTotal();
	}

	public INumber getNetTotal() {
		return receipt.getNetAmount();
	}

	public INumber getNetAmount() {
		return receipt.getNetAmount();
	}

	public DateTime getDocumentDate() {
		return date;
	}

	public UUID getTransactionId() {
		return UUID.fromString(receipt.getTransactionId());
	}

	public DocumentHeader getStartTime() {
		return receipt.getDocumentId();
	}

	public DocumentHeader getTransactionHeader() {
		return receipt.getDocumentId();
	}

	public String getFiscalNumber() {
		return receipt.getReceiptNumber();
	}

	/** The record of the customer's loyalty card; the receipt keeps only the card's number. */
	public DocumentHeader getLoyaltyCard() {
		return null;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSequenceNumber() {
		return receipt.getNumber();
	}
}
