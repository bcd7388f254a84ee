package unnamed;

/**
 * Teksty wspólne obsługi płatności kartą (pakiet zasobów "pl.com.galnolix.pcpos7.cards.messages");
 * klucz bez tekstu zwracany jest bez zmian.
 */
public class ResourceBundleProvider extends MessageBundle {

	private static ResourceBundleProvider instance = null;

	private ResourceBundleProvider() {
	}

	public static synchronized ResourceBundleProvider getBundle() {
		if (instance == null) {
			instance = new ResourceBundleProvider();
			instance.createBundle();
		}
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.cards.messages";
	}
}
