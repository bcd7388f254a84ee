package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The sale session of the logged-in cashier, as the printouts' headings read it: the company of
 * [Shop] (Name, Address, Phone), the cashier and the sale date.
 */
public class SummarySession {

	/** The heading of the session; without a logged-in cashier there is none. */
	public HeaderData getHeaderData() throws SummaryException {
		try {
			return new HeaderData(AppLauncher.sessions().currentOperator().getCashier());
		} catch (SessionException ex) {
			throw new SummaryException(ex.getMessage(), ex);
		}
	}

	public static class HeaderData {

		private final CashierData operator;
		private final DateTime saleDate = new DateTime(System.currentTimeMillis());

		HeaderData(CashierData operator) {
			this.operator = operator;
		}

		public String getCompanyName() {
			return shop("Name");
		}

		public String getCompanyAddress() {
			return shop("Address");
		}

		public String getCompanyPhone() {
			return shop("Phone");
		}

		public CashierData getOperator() {
			return operator;
		}

		public DateTime getSaleDate() {
			return saleDate;
		}

		private static String shop(String key) {
			return AppLauncher.getConfig() == null ? "" : AppLauncher.getConfig().getString("Shop", key, "");
		}
	}
}
