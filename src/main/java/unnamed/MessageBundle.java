package unnamed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Teksty modułu wczytywane z pakietu zasobów o nazwie podanej przez podklasę. Klucz, dla którego
 * nie ma tekstu (albo brak całego pakietu), zwracany jest bez zmian.
 */
public abstract class MessageBundle {

    private ResourceBundle bundle = null;

    /**
     * Nazwa pakietu zasobów w notacji kropkowej, np. "pl.com.firma.modul.messages".
     */
    public abstract String getBundleNameJar();

    /**
     * Wczytuje pakiet zasobów, jeśli nie był jeszcze wczytany.
     */
    protected void createBundle() {
        if (bundle != null) {
            return;
        }
        try {
            bundle = ResourceBundle.getBundle(getBundleNameJar());
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public String getString(String key) {
        if (bundle == null) {
            return key;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
