package unnamed;

/**
 * Teksty okien funkcji minimarketu (wybór dokumentów, formuł i wzorców); klucz bez tekstu
 * zwracany jest bez zmian.
 */
public class LocalizedStrings extends MessageBundle {

	private static LocalizedStrings instance = null;

	private LocalizedStrings() {
	}

	public static synchronized LocalizedStrings getBundle() {
		if (instance == null) {
			instance = new LocalizedStrings();
			instance.createBundle();
		}
		return instance;
	}

	@Override
	public String getBundleNameJar() {
		return "pl.com.galnolix.pcpos7.minimarket.messages";
	}
}
