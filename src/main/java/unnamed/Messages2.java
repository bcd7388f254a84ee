package unnamed;

/**
 * Teksty okien dokumentów (pakiet zasobów "pl.com.galnolix.pcpos7.documents.messages"); klucz bez
 * tekstu zwracany jest bez zmian.
 */
public class Messages2 extends MessageBundle {

	private static Messages2 instance = null;

	private Messages2() {
	}

	public static synchronized Messages2 getBundle() {
		if (instance == null) {
			instance = new Messages2();
			instance.createBundle();
		}
		return instance;
	}

	public static Messages2 getInstance() {
		return getBundle();
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.documents.messages";
	}
}
