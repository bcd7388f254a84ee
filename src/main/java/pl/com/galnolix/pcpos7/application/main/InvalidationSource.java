package pl.com.galnolix.pcpos7.application.main;

/**
 * Powód, dla którego sesja kasjera jest (ponownie) otwierana.
 */
public enum InvalidationSource {

    /**
     * Uruchomienie programu.
     */
    LDC_ProgramStarting;
}
