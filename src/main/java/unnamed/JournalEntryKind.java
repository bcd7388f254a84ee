package unnamed;

/**
 * Rodzaj wpisu dziennika zdarzeń: informacja, błąd, pytanie z odpowiedzią, otwarte okno.
 */
public enum JournalEntryKind {
    INFO,
    ERROR,
    QUESTION,
    DIALOG
}
