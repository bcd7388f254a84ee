package unnamed;

/**
 * Odpowiedź operatora na pytanie zadane w oknie dialogowym.
 */
public enum Answer {

    YES,
    NO,
    /**
     * Dodatkowa opcja okna wyboru (askChoice).
     */
    OPTION1;
}
