/*
 * A mutable record of one card payment result that can be passed wherever a ResultReceiptData is
 * taken, such as the slip printing in CardPaymentTools. Callers fill it through setters and
 * readers use the interface getters. The constructor gives every field a non-null default, so
 * getters return null only after a setter has stored one. The setters fall into two groups. One
 * group copies Strings through new String or unboxes an Integer, and so throws
 * NullPointerException on null. The other group stores the given reference as it is.
 */
package unnamed;

import java.util.Date;
import java.util.GregorianCalendar;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PaymentData
    implements ResultReceiptData
{
    /**
     * Held by reference; setSession neither copies nor checks it.
     */
    private Customer session;
    private int sequence;
    private String merchantId;
    private String terminalId;
    private int batchNumber;
    private String cardType;
    private String authCode;
    private String responseCode;
    private String message;
    private String receiptHeader;
    private String statusText;
    private DateTime timestamp;
    private DateTime completedAt;
    private String cardHolder;
    private String panMasked;
    private int status;
    private int responseLength;
    private String authorisation;
    private String currency;
    private int stan;
    private int timeout;
    private String reference;
    private INumber amount;
    private INumber cashback;
    private INumber tip;
    private String deviceName;
    private INumber balance;
    private String applicationLabel;
    private String aid;
    private String tvr;
    private String tsi;
    private String cardDescription;
    private String signatureText;
    private String line1;
    private String line2;
    private String line3;
    private TransactionType transactionType;
    private String line4;
    private String line5;
    private String line6;
    private String line7;

    @Override
    public int getSequence()
    {
        return sequence;
    }

    /**
     * Unboxes, so a null Integer throws NullPointerException. A negative value is clamped:
     * setSequence(-5) stores 0.
     */
    public void setSequence(Integer sequence)
    {
        this.sequence = sequence.intValue();
        if(this.sequence < 0)
            this.sequence = 0;
    }

    @Override
    public String getMerchantId()
    {
        return merchantId;
    }

    public void setMerchantId(String merchantId)
    {
        // new String rejects null with NullPointerException, so merchantId and the other fields
        // set this way can never hold null.
        this.merchantId = new String(merchantId);
    }

    @Override
    public String getTerminalId()
    {
        return terminalId;
    }

    public void setTerminalId(String terminalId)
    {
        this.terminalId = new String(terminalId);
    }

    @Override
    public int getBatchNumber()
    {
        return batchNumber;
    }

    public void setBatchNumber(int batchNumber)
    {
        this.batchNumber = batchNumber;
    }

    @Override
    public String getCardType()
    {
        return cardType;
    }

    public void setCardType(String cardType)
    {
        this.cardType = new String(cardType);
    }

    @Override
    public String getAuthCode()
    {
        return authCode;
    }

    public void setAuthCode(String authCode)
    {
        this.authCode = new String(authCode);
    }

    @Override
    public String getResponseCode()
    {
        return responseCode;
    }

    public void setResponseCode(String responseCode)
    {
        this.responseCode = new String(responseCode);
    }

    @Override
    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = new String(message);
    }

    @Override
    public String getReceiptHeader()
    {
        return receiptHeader;
    }

    public void setReceiptHeader(String receiptHeader)
    {
        this.receiptHeader = new String(receiptHeader);
    }

    @Override
    public String getStatusText()
    {
        return statusText;
    }

    public void setStatusText(String statusText)
    {
        this.statusText = new String(statusText);
    }

    @Override
    public GregorianCalendar getTimestamp()
    {
        // Converts the stored DateTime to a new GregorianCalendar on each call. Until setTimestamp
        // is called it holds the moment the object was built.
        return timestamp.toCalendar();
    }

    public void setTimestamp(Date timestamp)
    {
        // The Date is converted through DateFormatter.fromDate rather than stored as given.
        this.timestamp = DateFormatter.fromDate(timestamp);
    }

    @Override
    public GregorianCalendar getCompletedAt()
    {
        return completedAt.toCalendar();
    }

    public void setCompletedAt(Date completedAt)
    {
        this.completedAt = DateFormatter.fromDate(completedAt);
    }

    @Override
    public String getCardHolder()
    {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder)
    {
        this.cardHolder = new String(cardHolder);
    }

    @Override
    public String getPanMasked()
    {
        return panMasked;
    }

    public void setPanMasked(String panMasked)
    {
        this.panMasked = new String(panMasked);
    }

    @Override
    public int getStatus()
    {
        return status;
    }

    public void setStatus(Integer status)
    {
        // Unboxes the Integer, so null throws NullPointerException. Any value is accepted,
        // including negatives.
        this.status = status.intValue();
    }

    @Override
    public int getResponseLength()
    {
        return responseLength;
    }

    public void setResponseLength(Integer responseLength)
    {
        this.responseLength = responseLength.intValue();
    }

    @Override
    public String getAuthorisation()
    {
        return authorisation;
    }

    public void setAuthorisation(String authorisation)
    {
        this.authorisation = new String(authorisation);
    }

    @Override
    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = new String(currency);
    }

    @Override
    public int getStan()
    {
        return stan;
    }

    public void setStan(Integer stan)
    {
        this.stan = stan.intValue();
    }

    @Override
    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(Integer timeout)
    {
        this.timeout = timeout.intValue();
    }

    @Override
    public String getReference()
    {
        return reference;
    }

    public void setReference(String reference)
    {
        this.reference = new String(reference);
    }

    @Override
    public Customer getSession()
    {
        return session;
    }

    public void setSession(Customer session)
    {
        this.session = session;
    }

    /**
     * Strings start as "", amounts as TNumbersFactory.ZERO, both timestamps as
     * DateFormatter.now(), and transactionType as UNKNOWN.
     */
    public PaymentData()
    {
        session = null;
        sequence = 0;
        merchantId = "";
        terminalId = "";
        batchNumber = 0;
        cardType = "";
        authCode = "";
        responseCode = "";
        message = "";
        receiptHeader = "";
        statusText = "";
        timestamp = DateFormatter.now();
        completedAt = DateFormatter.now();
        cardHolder = "";
        panMasked = "";
        status = 0;
        responseLength = 0;
        authorisation = "";
        currency = "";
        stan = 0;
        timeout = 0;
        reference = "";
        amount = TNumbersFactory.ZERO;
        cashback = TNumbersFactory.ZERO;
        tip = TNumbersFactory.ZERO;
        deviceName = "";
        balance = TNumbersFactory.ZERO;
        applicationLabel = "";
        aid = "";
        tvr = "";
        tsi = "";
        cardDescription = "";
        signatureText = "";
        line1 = "";
        line2 = "";
        line3 = "";
        transactionType = TransactionType.UNKNOWN;
        line4 = "";
        line5 = "";
        line6 = "";
        line7 = "";
    }

    public void setAmount(INumber amount)
    {
        // A negative amount is stored as ZERO; for example, -10 becomes 0. A null amount throws
        // NullPointerException on isNegative().
        if(amount.isNegative())
            this.amount = TNumbersFactory.ZERO;
        else
            this.amount = amount;
    }

    @Override
    public INumber getAmount()
    {
        return amount;
    }

    public void setCashback(INumber cashback)
    {
        // Stored as given, with no sign check, unlike setAmount, so a negative or null cashback is
        // kept as passed. setTip and setBalance behave the same way.
        this.cashback = cashback;
    }

    @Override
    public INumber getCashback()
    {
        return cashback;
    }

    public void setTip(INumber tip)
    {
        this.tip = tip;
    }

    @Override
    public INumber getTip()
    {
        return tip;
    }

    public void setDeviceName(String value)
    {
        // Stored as given, so unlike the new String setters this and the other plain setters can
        // leave a field null.
        deviceName = value;
    }

    @Override
    public String getDeviceName()
    {
        return deviceName;
    }

    public void setBalance(INumber balance)
    {
        this.balance = balance;
    }

    @Override
    public INumber getBalance()
    {
        return balance;
    }

    public void setApplicationLabel(String value)
    {
        applicationLabel = value;
    }

    @Override
    public String getApplicationLabel()
    {
        return applicationLabel;
    }

    public void setAid(String value)
    {
        aid = value;
    }

    @Override
    public String getAid()
    {
        return aid;
    }

    public void setTvr(String value)
    {
        tvr = value;
    }

    @Override
    public String getTvr()
    {
        return tvr;
    }

    public void setTsi(String value)
    {
        tsi = value;
    }

    @Override
    public String getTsi()
    {
        return tsi;
    }

    public void setCardDescription(String value)
    {
        cardDescription = value;
    }

    @Override
    public String getCardDescription()
    {
        return cardDescription;
    }

    public void setSignatureText(String value)
    {
        signatureText = value;
    }

    @Override
    public String getSignatureText()
    {
        return signatureText;
    }

    public void setLine1(String value)
    {
        line1 = value;
    }

    @Override
    public String getLine1()
    {
        return line1;
    }

    public void setLine2(String value)
    {
        line2 = value;
    }

    @Override
    public String getLine2()
    {
        return line2;
    }

    public void setLine3(String value)
    {
        line3 = value;
    }

    @Override
    public String getLine3()
    {
        return line3;
    }

    public void setTransactionType(TransactionType transactionType)
    {
        this.transactionType = transactionType;
    }

    @Override
    public TransactionType getTransactionType()
    {
        return transactionType;
    }

    public void setLine4(String value)
    {
        line4 = value;
    }

    @Override
    public String getLine4()
    {
        return line4;
    }

    public void setLine5(String value)
    {
        line5 = value;
    }

    @Override
    public String getLine5()
    {
        return line5;
    }

    public void setLine6(String value)
    {
        line6 = value;
    }

    @Override
    public String getLine6()
    {
        return line6;
    }

    public void setLine7(String value)
    {
        line7 = value;
    }

    @Override
    public String getLine7()
    {
        return line7;
    }

    /** The card, the terminal's response code and the slip lines, one a line, for a message. */
    public String toText()
    {
        // Starts from the card type and the masked PAN joined by a space and trimmed. For example,
        // "VISA" with an empty panMasked gives "VISA".
        final StringBuilder text = new StringBuilder((cardType + " " + panMasked).trim());
        // responseCode cannot be null here, because the constructor sets "" and its setter copies
        // through new String.
        if (!responseCode.isEmpty())
            text.append("\nKod odpowiedzi: ").append(responseCode);
        // The null check is needed because setLine1 to setLine7 store whatever they are given. For
        // example, line2 = "APPROVED" with the other lines empty adds one line, "APPROVED".
        for (final String line : new String[] { line1, line2, line3, line4, line5, line6, line7 })
            if (line != null && !line.isEmpty())
                text.append('\n').append(line);
        // The final trim drops the leading newline when the card part is empty, so the text never
        // starts with a blank line.
        return text.toString().trim();
    }
}
