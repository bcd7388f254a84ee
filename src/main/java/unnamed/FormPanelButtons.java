package unnamed;

/**
 * Przyciski okna formularza: CANCEL - sam przycisk zamknięcia.
 */
public enum FormPanelButtons {
    CANCEL
}
