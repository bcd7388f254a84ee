package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One card-terminal operation: what is asked (operation, amount, document and cashier data) and,
 * once a terminal handler has run it, how it ended (success, error text, the terminal's receipt
 * text, cash back). The request factory fills the input side through the setters.
 */
public class PaymentRequest {

	private final CardOperationType operationType;
	private final INumber amount;
	private final DateTime requestTime;

	private int forcePositive = 0;
	private boolean valueAdded = false;
	private CashBackMode cashBackMode = CashBackMode.CP_CB_SKIP;
	private int timeoutSeconds = 0;
	private int cardReaderStartDelay = 0;
	private int documentNumber = 0;
	private int cashierNumber = 0;
	private int shiftNumber = 0;
	private String posId = "";
	private String operatorId = "";
	private int transactionId = 0;
	private String transactionNumber = "";
	private int transactionIndex = 0;
	private int transactionCount = 0;
	private boolean blik = false;
	private boolean blikRequired = false;
	private String cardNumber = "";
	private String reference = "";
	private boolean cancellable = true;

	private boolean success = false;
	private boolean completed = false;
	private String errorMessage = "";
	private String receiptText = "";
	private INumber cashBack = null;
	private String customerId = null;
	private String cashierName = "";
	private String receiptNumber = "";
	private boolean skipReceipt = false;
	private boolean skipSlip = false;

	public PaymentRequest(CardOperationType operationType, INumber amount) {
		this.operationType = operationType;
		this.amount = amount;
		this.requestTime = DateFormatter.now();
	}

	public CardOperationType getOperationType() {
		return operationType;
	}

	public INumber getAmount() {
		return amount;
	}

	public DateTime getRequestTime() {
		return requestTime;
	}

	/** 1 when a refund is sent as a positive amount. */
	public int getForcePositive() {
		return forcePositive;
	}

	/** The sale adds value to the card (top-up) instead of charging it. */
	public boolean isValueAdded() {
		return valueAdded;
	}

	public CashBackMode getCashBackMode() {
		return cashBackMode;
	}

	public void setCashBackMode(CashBackMode cashBackMode) {
		this.cashBackMode = cashBackMode;
	}

	public int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public int getCardReaderStartDelay() {
		return cardReaderStartDelay;
	}

	public int getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(int documentNumber) {
		this.documentNumber = documentNumber;
	}

	public int getCashierNumber() {
		return cashierNumber;
	}

	public int getShiftNumber() {
		return shiftNumber;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public String getOperatorId() {
		return operatorId;
	}

	public int getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(int transactionId) {
		this.transactionId = transactionId;
	}

	/** Number of an earlier transaction (for a reversal); empty when not known. */
	public String getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	/** Position of this payment among the receipt's card payments, from 1. */
	public int getTransactionIndex() {
		return transactionIndex;
	}

	public int getTransactionCount() {
		return transactionCount;
	}

	public boolean isBlik() {
		return blik;
	}

	public boolean isBlikRequired() {
		return blikRequired;
	}

	/** The customer's loyalty card number, if one is on the receipt. */
	public String getCardNumber() {
		return cardNumber;
	}

	/** Reference of the original transaction of a refund. */
	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public boolean isCancellable() {
		return cancellable;
	}

	// ---- outcome ----

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** Text the terminal returned for the receipt. */
	public String getReceiptText() {
		return receiptText;
	}

	public void setResponseText(String receiptText) {
		this.receiptText = receiptText;
	}

	public void setCashBackAmount(INumber cashBack) {
		this.cashBack = cashBack;
	}

	/** True once a positive cash-back amount is on the request. */
	public boolean hasCashBack() {
		return cashBack != null && cashBack.isPositive();
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCashierName(String cashierName) {
		this.cashierName = cashierName;
	}

	public void setReceiptNumber(String receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public void setSkipReceipt(boolean skipReceipt) {
		this.skipReceipt = skipReceipt;
	}

	public void setSkipSlip(boolean skipSlip) {
		this.skipSlip = skipSlip;
	}

	/** The customer (the card's or car's identifier) of the payment. */
	public void setCustomer(String customerId) {
		setCustomerId(customerId);
	}
}
