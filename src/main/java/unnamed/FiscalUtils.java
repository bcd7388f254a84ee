package unnamed;

import java.util.logging.Level;

/**
 * Helpers of a sale made from a JSON document: its log line, the receipt's listener, payment
 * form, number and print context.
 */
final class FiscalUtils {

	private FiscalUtils() {
	}

	/** Logs the document as it came, under the label. */
	static void logDocument(AppLogger logger, String label, JsonObject document) {
		logger.log(Level.INFO, label + ": " + document.toJSONString());
	}

	/** The price level of the application's price calendar at each date. */
	static ReceiptListener createReceiptListener() {
		return new SaleSessionPriceProvider(null);
	}

	/** The sale's default currency (the first when none is marked). */
	static Currency2 getCurrency(Receipt2 sale) {
		CurrencyList currencies = sale.getCurrencies();
		for (int i = 0; i < currencies.size(); i++) {
			if (currencies.get(i).isDefault())
				return currencies.get(i);
		}
		return currencies.get(0);
	}

	/** The cash form of the currency (the first form when it has none). */
	static PaymentForm getPaymentForm(Currency2 currency) {
		for (int i = 0; i < currency.getPaymentFormCount(); i++) {
			if (currency.getPaymentForm(i).getType() == PaymentType2.CASH)
				return currency.getPaymentForm(i);
		}
		return currency.getPaymentForm(0);
	}

	/** The number of a document of the fiscal device: "device/number", with "/copy" when copy is not 0. */
	static String createDocumentNumber(String device, long number, int copy) {
		return device + "/" + number + (copy == 0 ? "" : "/" + copy);
	}

	/** The fiscal printer's context of a receipt: the printer the program opened. */
	static ReceiptContext2 createReceiptContext() {
		return new ReceiptContext2() {
		};
	}
}
