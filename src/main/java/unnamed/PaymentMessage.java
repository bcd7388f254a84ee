package unnamed;

/*
 * S1: TokenPakietu;TypPakietu:S1;{TypTransakcji};{NumerTransakcji};{IdentyfikatorUrzadzenia};{Kwota};
 * {Waluta};{KwotaCashBack};{OplataCashBack};{ZnacznikCashBack};{Napiwek};{Oplata};{NumerReferencyjny};
 * {KodAutoryzacji}. Amounts in hundredths ("1000" = 10.00).
 */
public class PaymentMessage extends TerminalMessage {
	private String transactionType = "";
	private String transactionNumber = "";
	private String deviceId = "";
	private String amount = "";
	private String currency = "";
	private String cashBackAmount = "";
	private String cashBackFee = "";
	private String cashBackFlag = "";
	private String tipAmount = "";
	private String feeAmount = "";
	private String referenceNumber = "";
	private String authorizationCode = "";

	public PaymentMessage() {
		super(MessageCodec.newToken(), MessageType2.S1);
	}

	@Override
	protected void populate() {
		writeFields();
		for (String field : new String[] { transactionType, transactionNumber, deviceId, amount, currency, cashBackAmount, cashBackFee, cashBackFlag, tipAmount, feeAmount, referenceNumber, authorizationCode }) {
			addField(field);
		}
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public void setTransactionNumber(String transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCashBackAmount(String cashBackAmount) {
		this.cashBackAmount = cashBackAmount;
	}

	public void setCashBackFee(String cashBackFee) {
		this.cashBackFee = cashBackFee;
	}

	public void setCashBackFlag(String cashBackFlag) {
		this.cashBackFlag = cashBackFlag;
	}

	public void setTipAmount(String tipAmount) {
		this.tipAmount = tipAmount;
	}

	public void setFeeAmount(String feeAmount) {
		this.feeAmount = feeAmount;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}
}
