package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One payment of a document: the currency and form it was made in, a description, the value in
 * the base currency and in the payment's currency, and the banknotes counted for it. minAmount and
 * maxAmount are the bounds the document allowed for it (0 when none).
 */
public class PaymentEntry {

	private final PaymentDefinition currency;
	private final INumber minAmount;
	private final INumber maxAmount;
	private PaymentFormDefinition form = null;
	private String description = "";
	private INumber value = TNumbersFactory.ZERO;
	private INumber valueInCurrency = TNumbersFactory.ZERO;
	private Nominal[] nominals = new Nominal[0];

	public PaymentEntry(PaymentDefinition currency, INumber minAmount, INumber maxAmount) {
		this.currency = currency;
		this.minAmount = minAmount;
		this.maxAmount = maxAmount;
	}

	/**
	 * Makes this a payment of value (base currency) with form; the value in the payment's currency
	 * follows from the currency's rate.
	 */
	public void assign(PaymentFormDefinition form, String description, INumber value) {
		this.form = form;
		this.description = description == null ? "" : description;
		this.value = value;
		INumber rate = currency == null ? null : currency.getExchangeRate();
		this.valueInCurrency = rate == null || rate.isZero() ? value : value.divideStd(rate, 2);
	}

	/** Sets the value in the payment's currency when it is known exactly (not by the rate). */
	void setValueInCurrency(INumber valueInCurrency) {
		this.valueInCurrency = valueInCurrency;
	}

	/** The id of the payment's currency definition. */
	public DocumentHeader getPaymentId() {
		return currency == null ? null : currency.getId();
	}

	public PaymentDefinition getCurrency() {
		return currency;
	}

	public PaymentFormDefinition getPaymentForm() {
		return form;
	}

	/** Kind of the payment's form; null before a form is assigned. */
	public PaymentType2 getType() {
		return form == null ? null : form.getType();
	}

	public String getDescription() {
		return description;
	}

	/** Value in the base currency. */
	public INumber getValue() {
		return value;
	}

	public INumber getValueInCurrency() {
		return valueInCurrency;
	}

	public Nominal[] getNominals() {
		return nominals;
	}
}
