package unnamed;

/**
 * Teksty modułu monitoringu (pakiet zasobów "pl.com.galnolix.monitoring.messages"); klucz bez
 * tekstu zwracany jest bez zmian.
 */
public class TMonMessages extends MessageBundle {

    private static TMonMessages instance = null;

    private TMonMessages() {
    }

    public static synchronized TMonMessages getInstance() {
        if( instance == null ) {
            instance = new TMonMessages();
            instance.createBundle();
        }
        return instance;
    }

    @Override
    public String getBundleNameJar() {
        return "pl.com.galnolix.monitoring.messages";
    }
}
