package unnamed;

/**
 * Tworzy ustawienia okna.
 */
final class AppSettingsFactory {

    private AppSettingsFactory() {
    }

    /** main: ustawienia okna głównego (okno główne podaje true). */
    static AppSettings create(boolean main) {
        return new AppSettings();
    }
}
