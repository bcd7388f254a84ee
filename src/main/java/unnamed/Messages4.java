package unnamed;

/**
 * Teksty modułu lojalnościowego (pakiet zasobów "pl.com.galnolix.pcpos7.loyalty.messages"); klucz
 * bez tekstu zwracany jest bez zmian.
 */
public class Messages4 extends MessageBundle {

	private static Messages4 instance = null;

	private Messages4() {
	}

	public static synchronized Messages4 getBundle() {
		if (instance == null) {
			instance = new Messages4();
			instance.createBundle();
		}
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.loyalty.messages";
	}
}
