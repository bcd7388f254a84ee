package unnamed;

import pl.com.galnolix.pcpos7.application.main.BarcodeSettings;

/**
 * Reads the coded parts of a product row: the product type from its stored number and the
 * product's barcodes from their rows.
 */
public final class BarcodeParser {

	private BarcodeParser() {
	}

	/**
	 * The product type stored as a number: the position in FuelType (0 article, 1 service,
	 * 2 prepaid, 3 package, 4 set meal, 5 fuel). An unknown number throws DataException.
	 */
	public static FuelType typeOf(int code) {
		FuelType[] types = FuelType.values();
		if (code < 0 || code >= types.length)
			throw new DataException("Nieznany typ towaru: " + code);
		return types[code];
	}

	/**
	 * A barcode of the product's BarCode row. A stored barcode is the whole product code and
	 * carries no value, whatever the context.
	 */
	public static ParsedBarcode parse(DataRow row, ParseContext context) {
		String code = row.getString("BarCode");
		return new ParsedBarcode(code, code, BarcodeType.PLAIN, null, null, null);
	}

	/** A new product record to be filled and saved (ProductService.save). */
	public static EntryGroup createEntryGroup(DatabaseSession session, AppContext context, AppLogger logger) {
		return new EntryGroup();
	}

	/** The barcode of a product code as the product's main code. */
	public static Barcode parseBarcode(String code, DatabaseSession session) {
		return BarcodeFactory.create(BarcodeType2.ID_CODE_128, code);
	}

	/** A scanned code read with the till's settings: the whole code is the product's code, with no value. */
	public static ParsedBarcode parse(String code, BarcodeSettings settings) {
		String text = code == null ? "" : code.trim();
		return new ParsedBarcode(text, text, BarcodeType.PLAIN, null, null, null);
	}

	/**
	 * Makes new products of the local database (newProduct) with the types, statuses, units, groups
	 * and VAT rates given to choose from.
	 */
	public static ProductBuilder create(ProductStore products, NameList types, NameList statuses, Station session, UnitList units,
			ProductGroups groups, UnitList productUnits, VatRateList rates, Station station) {
		return new ProductBuilder(types, statuses, productUnits, groups, rates);
	}
}
