package unnamed;

import java.awt.Component;

/**
 * Tab "Serwis kart płatniczych": the card payment service in [Application] CardPayment; the items
 * are the service names CardServiceFactory builds.
 */
class CardServicePanel extends SettingsPage {

	private static final String[] SERVICES = { "None", "UposDemo", "Upos", "UposEMV", "UposEMV3", "Celto", "CeltoI3070",
			"CSTicket", "SkiWin", "MPay", "Elavon", "ElavonTCPIP", "Polcard26", "eService", "PolePlatn", "PayTel", "Smoopay",
			"PeP", "Elavon2", "Vemat", "FirstData", "eService2", "ITCard", "PayTel2", "ITCard2", "Paymentsense", "PEKAO",
			"PayTel3", "Frob", "SIXPayment", "Przelewy24", "Hoppay", "PayOne" };

	CardServicePanel(Component parent, DeviceDescriptor settings, ErrorReporter host, ActionContext actions,
			DialogHost owner, boolean isPcMarket) {
		super(settings);
		group("Serwis kart płatniczych");
		choice("Application", "CardPayment", "Serwis", "None", SERVICES);
	}
}
