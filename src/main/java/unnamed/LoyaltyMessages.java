package unnamed;

/**
 * Teksty sprzedaży (paragonu i jego korekty) z pakietu zasobów
 * "pl.com.galnolix.pcpos7.receipt.messages"; klucz bez tekstu zwracany jest bez zmian.
 */
public class LoyaltyMessages extends MessageBundle {

	private static LoyaltyMessages instance = null;

	private LoyaltyMessages() {
	}

	public static synchronized LoyaltyMessages getBundle() {
		if (instance == null) {
			instance = new LoyaltyMessages();
			instance.createBundle();
		}
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.receipt.messages";
	}
}
