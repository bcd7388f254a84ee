package unnamed;

/**
 * Dane karty odczytane przez wyświetlacz kasjera (czytnik karty przy stanowisku).
 */
public interface CardInfo {
}
