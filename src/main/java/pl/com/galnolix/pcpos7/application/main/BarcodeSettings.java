package pl.com.galnolix.pcpos7.application.main;

/**
 * How the till reads scanned codes. No weighed or priced code formats are set up for the sale, so
 * a code is read whole as the product's code.
 */
public final class BarcodeSettings {

	private static final BarcodeSettings INSTANCE = new BarcodeSettings();

	private BarcodeSettings() {
	}

	public static BarcodeSettings getInstance() {
		return INSTANCE;
	}
}
