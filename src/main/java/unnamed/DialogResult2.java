package unnamed;

/**
 * Wynik okna płatności kartą: naciśnięty przycisk i wpisany (lub wybrany z menu) tekst.
 */
public interface DialogResult2 {

    ButtonResult2 getButton();

    String getText();

    default String getValue() {
        return getText();
    }
}
