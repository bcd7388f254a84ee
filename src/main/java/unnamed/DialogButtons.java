package unnamed;

/**
 * Zestaw przycisków okna płatności kartą.
 */
public enum DialogButtons {

    Ok,
    OkCancel,
    YesNo,
    NoYes,
    YesNoCancel,
    Cancel,
    /**
     * Przyciski z listy podpisów rozdzielonych ";".
     */
    Menu,
    /**
     * Jak Menu, z dodatkowym przyciskiem Anuluj.
     */
    MenuCancel,
    /**
     * Oczekiwanie na dane karty, tylko z przyciskiem Anuluj.
     */
    CardData;
}
