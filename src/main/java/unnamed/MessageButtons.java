package unnamed;

/**
 * Przyciski okna komunikatu: OK, samo zamknięcie (CANCEL), Tak/Nie; DETAILS dodaje przycisk
 * szczegółów błędu.
 */
public enum MessageButtons {
    OK,
    CANCEL,
    YESNO,
    DETAILS
}
