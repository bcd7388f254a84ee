package unnamed;

/**
 * Przycisk, którym użytkownik zamknął okno płatności kartą.
 */
public enum ButtonResult2 {

    Ok,
    Cancel,
    No,
    Yes;
}
