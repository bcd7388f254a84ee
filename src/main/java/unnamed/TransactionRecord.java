package unnamed;

import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;

/** One transaction of a terminal's day report. */
public class TransactionRecord
{
	private OperationType operationType;
	private String transactionNumber = "";
	private Date date;
	private String description = "";
	private INumber amount;
	private INumber cashbackAmount;
	private String reference = "";
	private String card = "";
	private String cardName = "";
	private String authCode = "";
	private String authCodeSource = "";
	private String readMode = "";
	private String dcc = "";
	private INumber dccAmount;
	private INumber dccRate;

	public void setOperationType(OperationType operationType)
	{
		this.operationType = operationType;
	}

	public void setTransactionNumber(String transactionNumber)
	{
		this.transactionNumber = transactionNumber;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setAmount(INumber amount)
	{
		this.amount = amount;
	}

	public void setCashbackAmount(INumber cashbackAmount)
	{
		this.cashbackAmount = cashbackAmount;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	/** The (masked) card number. */
	public void setNumber(String card)
	{
		this.card = card;
	}

	public void setCardName(String cardName)
	{
		this.cardName = cardName;
	}

	public void setAuthCode(String authCode)
	{
		this.authCode = authCode;
	}

	public void setAuthCodeSource(String authCodeSource)
	{
		this.authCodeSource = authCodeSource;
	}

	public void setReadMode(String readMode)
	{
		this.readMode = readMode;
	}

	public void setDccCurrency(String currency)
	{
		this.dcc = currency;
	}

	public void setDccAmount(INumber dccAmount)
	{
		this.dccAmount = dccAmount;
	}

	public void setDccRate(INumber dccRate)
	{
		this.dccRate = dccRate;
	}

	/** One report line: number, kind, date, amount, cash-back, description and reference. */
	@Override
	public String toString()
	{
		return String.format("%6s %-11s %s %10s %8s %s %s", transactionNumber, operationType == null ? "" : operationType,
				date == null ? "" : new DateTime(date.getTime()).format("dd.MM.yyyy HH:mm"),
				amount == null ? "" : amount.toStringFormatted("0.00"),
				cashbackAmount == null ? "" : cashbackAmount.toStringFormatted("0.00"), description, reference).trim()
				+ (card.isEmpty() ? "" : String.format(" %s %s %s%s %s", cardName, card, authCode, authCodeSource, readMode))
				+ (dccAmount == null ? "" : String.format(" %s %s (%s)", dccAmount.toStringFormatted("0.00"), dcc,
						dccRate == null ? "" : dccRate.toString()));
	}
}
