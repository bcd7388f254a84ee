package unnamed;

/**
 * The price levels of the sale by date. The local database holds one retail price list
 * (Towar.CenaDet), so every date takes level 0 and no network price server is asked.
 */
public class PriceCalendar {

	public int getPaymentIndex(DateTime date) {
		return 0;
	}

	public boolean isNetworked() {
		return false;
	}
}
