package pl.com.galnolix.pcpos7.application.main;

/**
 * Zestaw przycisków okna pytania aplikacji.
 */
public enum DialogButtons {

    YES_NO;
}
