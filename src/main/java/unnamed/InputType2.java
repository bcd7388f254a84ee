package unnamed;

/**
 * Rodzaj tekstu, który okno płatności kartą przyjmuje od użytkownika.
 */
public enum InputType2 {

    /**
     * Bez pola tekstowego.
     */
    None,
    /**
     * Litery i spacje.
     */
    Alpha,
    /**
     * Same cyfry.
     */
    Num,
    /**
     * Litery, cyfry, spacje, kropki i przecinki.
     */
    AlphaNum,
    /**
     * Kwota.
     */
    Amount,
    /**
     * Duże litery i cyfry.
     */
    Capital;
}
