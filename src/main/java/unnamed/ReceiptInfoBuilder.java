package unnamed;

/**
 * The text that ties an invoice line to the receipt line it was sold on:
 * "prefix;receipt id;receipt item id;number;date;system number;printer number;item id", the
 * receipt's own ids left out when only its position in the till is known.
 */
public class ReceiptInfoBuilder {

	private ReceiptInfoBuilder() {
	}

	public static String build(String prefix, String receiptId, String itemId, String number, String date, Integer systemNr,
			Integer printerNr, Integer receiptItemId) {
		return text(prefix) + ";" + text(receiptId) + ";" + text(itemId) + ";" + build(number, date, systemNr, printerNr, receiptItemId);
	}

	public static String build(String number, String date, Integer systemNr, Integer printerNr, Integer receiptItemId) {
		return text(number) + ";" + text(date) + ";" + text(systemNr) + ";" + text(printerNr) + ";" + text(receiptItemId);
	}

	private static String text(Object value) {
		return value == null ? "" : String.valueOf(value);
	}
}
