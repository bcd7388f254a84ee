package unnamed;

/**
 * Teksty sterowników terminali kart płatniczych (pakiet zasobów "pl.com.galnolix.pcpos7.cards.messages");
 * klucz bez tekstu zwracany jest bez zmian.
 */
public class Messages3 extends MessageBundle {

	private static Messages3 instance = null;

	private Messages3() {
	}

	public static synchronized Messages3 getBundle() {
		if (instance == null) {
			instance = new Messages3();
			instance.createBundle();
		}
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.cards.messages";
	}
}
