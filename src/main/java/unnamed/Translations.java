package unnamed;

/**
 * Teksty definicji formatów kodów i kart (pakiet zasobów "pl.com.galnolix.barcode.messages");
 * klucz bez tekstu zwracany jest bez zmian.
 */
public class Translations extends MessageBundle {

    private static Translations instance = null;

    private Translations() {
    }

    public static synchronized Translations getBundle() {
        if( instance == null ) {
            instance = new Translations();
            instance.createBundle();
        }
        return instance;
    }

    @Override
    public String getBundleNameJar() {
        return "pl.com.galnolix.barcode.messages";
    }
}
