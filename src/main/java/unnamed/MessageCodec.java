package unnamed;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Packet helpers of the Pekao / FROB terminal link: tokens, amounts in hundredths, the pairing key
 * (kept as hex in the card-data folder) and the answers to the terminal's K requests.
 */
public class MessageCodec {

	static final String KEY_FILE = "terminal.key";

	/** A token for a new outgoing packet; the terminal's replies to it carry the same token. */
	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/** 10.00 → "1000". */
	static String formatAmount(INumber amount) {
		return amount.multiply(TNumbersFactory.HUNDRED).toStringFormatted("0");
	}

	/** "1000" → 10.00. */
	static INumber parseAmount(String hundredths) {
		return TNumbersFactory.createNumber(new BigDecimal(hundredths.trim()).movePointLeft(2));
	}

	/**
	 * The reply must carry the token of the packet it answers; a result packet (S2, SB) with a
	 * result other than "0" or empty is a refusal whose message is shown.
	 */
	static void verifyToken(TerminalMessage reply, String sentToken) throws TransactionException3 {
		if (!reply.getToken().equals(sentToken)) {
			throw new TransactionException3("Terminal przysłał odpowiedź na inny komunikat (" + reply.getType() + ")");
		}
		String result = "", message = "";
		if (reply instanceof SbDataPacket) {
			result = ((SbDataPacket) reply).getErrorCode();
			message = ((SbDataPacket) reply).getMessage();
		} else if (reply instanceof CashBackResultMessage) {
			result = ((CashBackResultMessage) reply).getResult();
			message = ((CashBackResultMessage) reply).getMessage();
		}
		if (!result.isEmpty() && !result.equals("0")) {
			throw new TransactionException3(message.isEmpty() ? "Transakcja odrzucona (" + result + ")" : message);
		}
	}

	static byte[] generateKey() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	/** B3 answering the terminal's B2: the new key and its check value (first 3 bytes of its SHA-256). */
	static TerminalMessage createKeyMessage(ConfirmMessage confirm, byte[] key) throws TransactionException3 {
		KeyExchangeMessage message = new KeyExchangeMessage();
		message.setEncryptedWorkingKey(ThreadUtils.bytesToHex(key));
		try {
			byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(key);
			message.setKcv(ThreadUtils.bytesToHex(ThreadUtils.subArray(digest, 0, 3)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new TransactionException3(e.getMessage());
		}
		return message;
	}

	static void saveKey(String directory, byte[] key) throws TransactionException3 {
		try {
			Files.writeString(new File(directory, KEY_FILE).toPath(), ThreadUtils.bytesToHex(key), StandardCharsets.US_ASCII);
		} catch (IOException e) {
			throw new TransactionException3("Nie można zapisać klucza terminala: " + e.getMessage());
		}
	}

	/** Null when the folder holds no key. */
	static byte[] loadKey(String directory) {
		try {
			return ThreadUtils.hexToBytes(Files.readString(new File(directory, KEY_FILE).toPath(), StandardCharsets.US_ASCII).trim());
		} catch (IOException e) {
			return null;
		}
	}

	/** The key described without its bytes. */
	static String describeParams(String hex) {
		return hex.length() / 2 + " B";
	}

	/**
	 * Answers a terminal request with A2 under its token: approval and signature ask the cashier
	 * (result "0" yes, "1" no), every other request is shown and taken ("0").
	 */
	static TerminalMessage handleRequest(CashierDisplay display, DisplayTextMessage request) {
		String result = "0";
		if (request instanceof ApprovalMessage || request instanceof SignatureMessage) {
			result = display.askYesNo(request.getText()) ? "0" : "1";
		} else if (!request.getText().isEmpty()) {
			display.showMessage(request.getText());
		}
		return new ResultMessage(request.getToken(), result);
	}
}
