package unnamed;

/**
 * Ustawienia główne okna programu.
 */
public class AppSettings {
}
