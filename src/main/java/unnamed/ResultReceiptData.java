package unnamed;

import java.util.GregorianCalendar;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The result of a card terminal transaction as printed on its slips (signature, PIN, declined
 * and cancel slips): terminal and card data, amounts, texts and the free slip lines.
 */
public interface ResultReceiptData {

	int getSequence();

	String getMerchantId();

	String getTerminalId();

	int getBatchNumber();

	String getCardType();

	String getAuthCode();

	String getResponseCode();

	String getMessage();

	String getReceiptHeader();

	String getStatusText();

	GregorianCalendar getTimestamp();

	GregorianCalendar getCompletedAt();

	String getCardHolder();

	String getPanMasked();

	int getStatus();

	int getResponseLength();

	String getAuthorisation();

	String getCurrency();

	int getStan();

	int getTimeout();

	String getReference();

	Customer getSession();

	INumber getAmount();

	INumber getCashback();

	INumber getTip();

	String getDeviceName();

	INumber getBalance();

	String getApplicationLabel();

	String getAid();

	String getTvr();

	String getTsi();

	String getCardDescription();

	String getSignatureText();

	String getLine1();

	String getLine2();

	String getLine3();

	TransactionType getTransactionType();

	String getLine4();

	String getLine5();

	String getLine6();

	String getLine7();
}
