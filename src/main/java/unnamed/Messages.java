package unnamed;

/**
 * Teksty okien programu (pakiet zasobów "pl.com.galnolix.pcpos7.messages"); klucz bez tekstu
 * zwracany jest bez zmian.
 */
public class Messages extends MessageBundle {

	private static Messages instance = null;

	private Messages() {
	}

	public static synchronized Messages instance() {
		if (instance == null) {
			instance = new Messages();
			instance.createBundle();
		}
		return instance;
	}

	public static Messages getBundle() {
		return instance();
	}

	public static Messages bundle() {
		return instance();
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.messages";
	}
}
