package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One payment form offered in one currency of a receipt, with the amount taken with it. The amount
 * is in the base currency; recalculate converts it to the form's currency.
 */
public class PaymentForm {

	private final Currency2 currency;
	private final PaymentFormDefinition definition;
	private INumber amount = TNumbersFactory.ZERO;
	private INumber amountInCurrency = TNumbersFactory.ZERO;

	public PaymentForm(Currency2 currency, PaymentFormDefinition definition) {
		this.currency = currency;
		this.definition = definition;
	}

	public PaymentFormDefinition getDefinition() {
		return definition;
	}

	public PaymentType2 getType() {
		return definition.getType();
	}

	/** Amount taken with this form, in the base currency. */
	public INumber getAmount() {
		return amount;
	}

	public void setAmount(INumber amount) {
		this.amount = amount;
		recalculate();
	}

	/** Converts the amount with the currency's rate, to 2 decimals. */
	public void recalculate() {
		INumber rate = currency.getRate();
		if (rate == null || rate.isZero()) {
			amountInCurrency = amount;
		} else {
			amountInCurrency = amount.divideStd(rate, 2);
		}
	}

	/** The payment went through: converts the amount a last time. */
	public void commit() {
		recalculate();
	}
}
