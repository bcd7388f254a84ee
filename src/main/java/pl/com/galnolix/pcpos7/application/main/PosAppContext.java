package pl.com.galnolix.pcpos7.application.main;

import java.util.logging.Level;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.DeviceDescriptor;
import unnamed.DiscountMode2;
import unnamed.DocumentHeader;
import unnamed.ErrorReporter;
import unnamed.ReceiptMode;

/** The application context that AppLauncher installs at start: switches of [Application] in pcpos7.conf. */
class PosAppContext extends AppContext {

	private static final String APPLICATION = "Application";

	private final DeviceDescriptor config;
	private final AppLogger logger;

	PosAppContext(final DeviceDescriptor config, final AppLogger logger) {
		this.config = config;
		this.logger = logger;
	}

	private boolean flag(final String key) {
		return config.getInt(APPLICATION, key, 0) != 0;
	}

	@Override
	public void handleDocument(final ErrorReporter reporter, final DocumentHeader header) {
		logger.log(Level.INFO, "Dokument " + header);
		reporter.showMessage("Dokument", String.valueOf(header));
	}

	@Override
	public ReceiptMode getReceiptMode() {
		return ReceiptMode.valueOf(config.getString(APPLICATION, "ReceiptMode", ReceiptMode.NO.name()));
	}

	@Override
	public boolean isDeliveryLocked() {
		return flag("DeliveryLocked");
	}

	@Override
	public boolean hasTrafficLights() {
		return !config.getString("TrafficLight", "Host", "").isEmpty();
	}

	@Override
	public void logError(final String title, final String message, final Exception error) {
		logger.log(Level.SEVERE, title + ": " + message, error);
		AppLauncher.showError(title, message);
	}

	@Override
	public boolean isCustomerSelectionEnabled() {
		return flag("CustomerSelection");
	}

	@Override
	public boolean isPrintOnOpen() {
		return flag("PrintOnOpen");
	}

	@Override
	public boolean isShowReceiptDialog() {
		return flag("ShowReceiptDialog");
	}

	@Override
	public boolean isNewCard() {
		return flag("NewCard");
	}

	@Override
	public boolean useBarcodeNumbers() {
		return flag("BarcodeNumbers");
	}

	@Override
	public boolean isSearchByProductCode() {
		return flag("SearchByProductCode");
	}

	@Override
	public boolean isCardCodeMasked() {
		return flag("CardCodeMasked");
	}

	@Override
	public DiscountMode2 getDiscountMode() {
		return DiscountMode2.valueOf(config.getString(APPLICATION, "DiscountMode", DiscountMode2.VDPR_STANDARD.name()));
	}

	@Override
	public boolean isPricesEnabled() {
		return config.getInt(APPLICATION, "PricesEnabled", 1) != 0;
	}

	@Override
	public boolean isDiscountsEnabled() {
		return config.getInt(APPLICATION, "DiscountsEnabled", 1) != 0;
	}
}
