package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Builds summaries: the check-out summary of a shift and the per-currency amounts of a drawer
 * deposit or payout.
 */
public class SummaryFactory {

	private SummaryFactory() {
	}

	private static final SummaryFactory INSTANCE = new SummaryFactory();

	public static SummaryFactory getInstance() {
		return INSTANCE;
	}

	/** The courier orders of the local database. */
	public ShipmentService getShipmentService() {
		return new ShipmentService(AppLauncher.localDatabase());
	}

	/** A pay-in or pay-out document. */
	public static PaymentDocument createPayment(DocumentKind kind) {
		return new PaymentDocument(kind);
	}

	/** The operators of the local database. */
	public OperatorService getOperatorService() {
		return new OperatorService(AppLauncher.localDatabase(), AppLauncher.getLogger());
	}

	/** Sends a warehouse's changed customer data (contacts, recipients) on. */
	public interface DispatchService {
		void dispatch(DocumentHeader warehouseId);
	}

	/** The customer data stay in the till's database: the dispatch is logged. */
	public DispatchService getDispatchService() {
		return warehouseId -> AppLauncher.getLogger().log(java.util.logging.Level.INFO, "Zmiany danych kontrahenta magazynu " + warehouseId + " zapisane");
	}

	/** The first document printer; its printouts go to drukarka_dokumentow_1.txt in the log folder. */
	public static DocumentPrinter getDocumentPrinter1() {
		return new DocumentPrinter(new File(logFolder(), "drukarka_dokumentow_1.txt"));
	}

	/** The second document printer; its printouts go to drukarka_dokumentow_2.txt in the log folder. */
	public static DocumentPrinter getDocumentPrinter2() {
		return new DocumentPrinter(new File(logFolder(), "drukarka_dokumentow_2.txt"));
	}

	/** The text (matrix) printer; its printouts go to drukarka_tekstowa.txt in the log folder. */
	public static TextPrinter getTextPrinter() {
		return new TextPrinter(new File(logFolder(), "drukarka_tekstowa.txt"));
	}

	private static String logFolder() {
		return AppLauncher.getConfig() == null ? "log" : AppLauncher.getConfig().getString("Application", "LogDirectory", "log");
	}

	/** The sale session of the logged-in cashier. */
	public static SummarySession getSession() {
		return new SummarySession();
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
		SaleReceipt receipt = new SaleReceipt(listener);
		if (discounts && AppLauncher.localDatabase() != null) {
			// the loyalty discount rules of the database go on the receipt's lines, with the points of the card read for it
			receipt.setDiscount(new PriceRuleDiscount(AppLauncher.getLogger(), new LoyaltyRulesService(AppLauncher.localDatabase(),
					AppLauncher.getLogger(), LoyaltySale.takeCardPoints()), null, true, false, null, null, null));
		}
		return receipt;
	}
}
