package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The payment side of a receipt: its currencies and the receipt total (base currency). What is
 * still due is the total less what the currencies paid; a negative remainder is change still owed.
 */
public class CurrencyList {

	private final List<Currency2> currencies;
	private INumber total = TNumbersFactory.ZERO;

	public CurrencyList(List<Currency2> currencies) {
		this.currencies = new ArrayList<>(currencies);
	}

	public int size() {
		return currencies.size();
	}

	public Currency2 get(int index) {
		return currencies.get(index);
	}

	public INumber getTotal() {
		return total;
	}

	/** Sets the receipt total to pay. */
	public void setTotal(INumber total) {
		this.total = total;
	}

	/** What the currencies paid, less change. */
	public INumber getPaid() {
		INumber paid = TNumbersFactory.ZERO;
		for (Currency2 currency : currencies) {
			paid = paid.add(currency.getPaid());
		}
		return paid;
	}

	/** Total less paid; negative when more was given than due and the change is not yet given. */
	public INumber getRemaining() {
		return total.subtract(getPaid());
	}

	/** What is still to pay, never below zero. */
	public INumber getToPay() {
		INumber remaining = getRemaining();
		return remaining.isPositive() ? remaining : TNumbersFactory.ZERO;
	}

	/** Converts every currency's amounts again. */
	public void recalculate() {
		for (Currency2 currency : currencies) {
			currency.recalculate();
		}
	}

	public void commit() {
		for (Currency2 currency : currencies) {
			currency.commit();
		}
	}
}
