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

	/** One report line: number, kind, date, amount, cash-back, description and reference. */
	@Override
	public String toString()
	{
		return String.format("%6s %-11s %s %10s %8s %s %s", transactionNumber, operationType == null ? "" : operationType,
				date == null ? "" : new DateTime(date.getTime()).format("dd.MM.yyyy HH:mm"),
				amount == null ? "" : amount.toStringFormatted("0.00"),
				cashbackAmount == null ? "" : cashbackAmount.toStringFormatted("0.00"), description, reference).trim();
	}
}
