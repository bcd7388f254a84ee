package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * One currency of a receipt's payment: the currency, the payment forms offered in it with the
 * amounts taken, and the change given. Amounts are in the base currency; the "InCurrency" values are
 * converted with the currency's rate.
 */
public class Currency2 {

	private final PaymentDefinition definition;
	private final List<PaymentForm> forms = new ArrayList<>();
	private INumber change = TNumbersFactory.ZERO;

	public Currency2(PaymentDefinition definition, PaymentFormDefinition[] formDefinitions) {
		this.definition = definition;
		for (PaymentFormDefinition formDefinition : formDefinitions) {
			forms.add(new PaymentForm(this, formDefinition));
		}
	}

	public PaymentDefinition getCurrency() {
		return definition;
	}

	public boolean isDefault() {
		return definition.isDefault();
	}

	public String getCode() {
		return definition.getCode();
	}

	public INumber getRate() {
		return definition.getExchangeRate();
	}

	public int getPaymentFormCount() {
		return forms.size();
	}

	public PaymentForm getPaymentForm(int index) {
		return forms.get(index);
	}

	/** Everything taken in this currency (before change), in the base currency. */
	public INumber getTotal() {
		INumber total = TNumbersFactory.ZERO;
		for (PaymentForm form : forms) {
			total = total.add(form.getAmount());
		}
		return total;
	}

	public INumber getTotalInCurrency() {
		return toCurrency(getTotal());
	}

	/** Change given back in this currency, in the base currency. */
	public INumber getChange() {
		return change;
	}

	public INumber getChangeInCurrency() {
		return toCurrency(change);
	}

	/** Total less change: what this currency pays of the receipt. */
	public INumber getPaid() {
		return getTotal().subtract(change);
	}

	public void addChange(INumber amount) {
		change = change.add(amount);
	}

	/**
	 * The payments made, one per form with a non-zero amount. The change is taken off the forms
	 * that may give change (cash), in order, so the values add up to getPaid.
	 */
	public PaymentEntry[] getPayments() {
		List<PaymentEntry> payments = new ArrayList<>();
		INumber changeLeft = change;
		for (PaymentForm form : forms) {
			INumber value = form.getAmount();
			if (value.isZero()) {
				continue;
			}
			if (changeLeft.isPositive() && form.getDefinition().isChangeAllowed()) {
				INumber taken = changeLeft.compareTo(value) > 0 ? value : changeLeft;
				value = value.subtract(taken);
				changeLeft = changeLeft.subtract(taken);
			}
			PaymentEntry entry = new PaymentEntry(definition, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
			entry.assign(form.getDefinition(), form.getDefinition().getName(), value);
			payments.add(entry);
		}
		return payments.toArray(new PaymentEntry[0]);
	}

	/** Converts each form's amount again. */
	public void recalculate() {
		for (PaymentForm form : forms) {
			form.recalculate();
		}
	}

	/** Commits the forms that hold an amount. */
	public void commit() {
		for (PaymentForm form : forms) {
			if (!form.getAmount().isZero()) {
				form.commit();
			}
		}
	}

	private INumber toCurrency(INumber amount) {
		INumber rate = getRate();
		if (rate == null || rate.isZero()) {
			return amount;
		}
		return amount.divideStd(rate, 2);
	}
}
