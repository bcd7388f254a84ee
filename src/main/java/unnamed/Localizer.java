package unnamed;

/**
 * Teksty dokumentów dostaw i faktur (pakiet zasobów "pl.com.galnolix.pcpos7.delivery.messages");
 * klucz bez tekstu zwracany jest bez zmian.
 */
public class Localizer extends MessageBundle {

	private static Localizer instance = null;

	private Localizer() {
	}

	public static synchronized Localizer getBundle() {
		if (instance == null) {
			instance = new Localizer();
			instance.createBundle();
		}
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.delivery.messages";
	}
}
