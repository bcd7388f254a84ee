package unnamed;

import java.util.ArrayList;
import java.util.List;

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
}
