package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * An eService terminal's transaction result: result code, amount and cash-back in hundredths,
 * transaction type and confirmation (two digits each), receipt number, date (yyMMdd), time
 * (HHmmss), masked card number, authorisation code and the terminal's text.
 */
public class TerminalResponse {

	final ResultCode2 resultCode;
	final INumber cashBack;
	final int sequenceNumber;
	final DateTime terminalDate;
	final String time;
	final String text;
	private final INumber amount;
	private final TransactionType transactionType;
	private final AuthMethod authMethod;
	private final String pan;
	private final String authCode;

	TerminalResponse(String[] fields) throws ResponseException {
		resultCode = ResultCode2.of(fields[1]);
		amount = hundredths(fields[2]);
		cashBack = hundredths(fields[3]);
		int type = Integer.parseInt(fields[4]);
		transactionType = type == 1 ? TransactionType.tt01_Purchase : type == 3 ? TransactionType.tt03_Cashback : TransactionType.UNKNOWN;
		int auth = Integer.parseInt(fields[5]);
		authMethod = auth < AuthMethod.values().length ? AuthMethod.values()[auth] : AuthMethod.am_None;
		sequenceNumber = Integer.parseInt(fields[6]);
		try {
			terminalDate = DateFormatter.parse("yyMMddHHmmss", fields[7] + fields[8]);
		} catch (DateParseException e) {
			throw new ResponseException(0, "Niepoprawna data transakcji: " + fields[7]);
		}
		time = fields[8];
		pan = fields[9];
		authCode = fields[10];
		text = fields[11];
	}

	private static INumber hundredths(String value) {
		return TNumbersFactory.createNumber(Long.parseLong(value)).divideStd(TNumbersFactory.HUNDRED, 2);
	}

	/** Accepted without PIN or signature (contactless under the limit). */
	boolean isNonApproval() {
		return authMethod == AuthMethod.am_None;
	}

	AuthMethod getAuthMethod() {
		return authMethod;
	}

	INumber getAmount() {
		return amount;
	}

	TransactionType getTransactionType() {
		return transactionType;
	}

	String getReportLine() {
		return String.format("%4d %s %s %-8s %10s %s %s", sequenceNumber, terminalDate.format("dd.MM.yyyy HH:mm"),
				transactionType, resultCode == ResultCode2.tr00_Accepted ? "OK" : "ODMOWA", amount.toStringFormatted("0.00"), pan, authCode);
	}

	PaymentData buildReceipt(PaymentRequest request) {
		PaymentData receipt = new PaymentData();
		receipt.setAmount(amount);
		receipt.setCashback(cashBack);
		receipt.setSequence(sequenceNumber);
		receipt.setTimestamp(terminalDate);
		receipt.setPanMasked(pan);
		receipt.setAuthCode(authCode);
		receipt.setMessage(text);
		receipt.setReference(request.getReference());
		receipt.setTransactionType(transactionType);
		return receipt;
	}
}
