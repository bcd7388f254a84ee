package pl.com.galnolix.pcpos7.application.main;

/**
 * Widok sesji buforów danych przekazywany modułowi logowania przy starcie (onStart); moduł
 * tylko go przechowuje i oddaje przez getView.
 */
public interface SessionView {
}
