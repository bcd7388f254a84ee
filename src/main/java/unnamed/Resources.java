package unnamed;

/**
 * Teksty edytorów parametrów konfiguracji (pakiet zasobów "pl.com.galnolix.configurable.messages");
 * klucz bez tekstu zwracany jest bez zmian.
 */
public class Resources extends MessageBundle {

	private static Resources instance = null;

	private Resources() {
	}

	public static synchronized Resources getBundle() {
		if (instance == null) {
			instance = new Resources();
			instance.createBundle();
		}
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.configurable.messages";
	}
}
