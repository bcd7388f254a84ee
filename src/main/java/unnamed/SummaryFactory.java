package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Builds summaries: the check-out summary of a shift and the per-currency amounts of a drawer
 * deposit or payout.
 */
public class SummaryFactory {

	private SummaryFactory() {
	}

	/** The log of the sale documents. */
	public static AppLogger getLogger() {
		return LoggerFactory.getLogger();
	}

	/** An empty check-out summary for the check-out table model to fill. */
	public static CashierReport createSummary() {
		return new CashierReport();
	}

	/**
	 * The amount of each currency of a deposit or payout, in that currency and named by its
	 * currency; currencies with nothing entered are left out.
	 */
	public static NamedAmount[] summarize(Currency2[] currencies) {
		List<NamedAmount> result = new ArrayList<>();
		for (Currency2 currency : currencies) {
			if (!currency.getTotal().isZero()) {
				result.add(new NamedAmount(currency.getCurrency().getName(), currency.getTotalInCurrency()));
			}
		}
		return result.toArray(new NamedAmount[0]);
	}

	/**
	 * A new receipt of the sale on the local database and the fiscal printer; the listener gives
	 * the price level. The other settings of the sale window do not change a receipt sold here.
	 */
	public static Receipt2 create(Tristate print, boolean fiscal, boolean prices, boolean fleet, boolean discounts,
			boolean customers, boolean gastro, ReceiptListener listener, boolean cards, boolean autoPrint, boolean vouchers,
			INumber minimum, INumber maximum, boolean deposits, BooleanOption askCustomer, boolean weights, boolean sets,
			boolean returns, boolean offline, boolean coupons, boolean loyalty, DiscountMode2 discountMode, int priceLevel,
			boolean quiet) {
		return new SaleReceipt(listener);
	}
}
