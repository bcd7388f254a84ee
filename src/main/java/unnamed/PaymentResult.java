package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** The outcome of a payment on the cash-register panel: its description and the amount still to pay. */
class PaymentResult
{
	private final String description;
	private final INumber amount;

	PaymentResult(String description, INumber amount)
	{
		this.description = description;
		this.amount = amount;
	}

	String getDescription()
	{
		return description;
	}

	INumber getAmount()
	{
		return amount;
	}
}
