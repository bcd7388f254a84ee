package unnamed;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyboardKey;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Okna, które moduł programu (np. serwer stacji paliw lub kasy samoobsługowej) pokazuje
 * użytkownikowi: komunikaty, pytania, listy, formularze i paski postępu.
 */
public interface DialogService {

    InputResult createProgress(String title, int count, boolean cancelEnabled, boolean singleStep, boolean modal,
            boolean autoClose);

    /**
     * Pasek postępu z dodatkowym przyciskiem.
     */
    InputResult createProgress(String title, int count, boolean cancelEnabled, boolean singleStep,
            boolean modal, boolean autoClose, ActionButton button);

    void showMessage(String title, String message);

    /**
     * Pytanie z odpowiedzią domyślną.
     */
    boolean confirm(String title, String message, String details, boolean defaultAnswer);

    /**
     * Komunikat z przyciskiem OK.
     */
    void showOkMessage(String title, String message);

    /**
     * Komunikat z przyciskiem OK zamykany po podanej liczbie sekund.
     */
    void showOkMessageTimed(String title, String message, int seconds);

    void showException(String title, String message, Exception ex);

    void showChoiceList(String title, String message, List messages);

    void showError(String title, String message);

    /**
     * Prośba o naciśnięcie klawisza.
     */
    void showKeyInput(DialogButton button, KeyboardKey key, String title, String label, String okText,
            String cancelText);

    Answer askYesNo(String title, String message);

    /**
     * Pytanie z dwoma przyciskami o podanych podpisach.
     */
    Answer askWithButtons(String title, String message, DialogButton yesButton, String yesText, String noText,
            DialogButton noButton);

    /**
     * Pytanie zatwierdzane klawiszem.
     */
    Answer askWithKey(String title, String message, KeyboardKey key, DialogButton button, String cancelText);

    /**
     * Pytanie o klawisz.
     */
    Answer askForKey(String title, String message, KeyboardKey key);

    void showPanel(String title, JPanel form);

    Dimension getScreenSize();

    // ------------------------------------------------------------------ wprowadzanie danych

    /**
     * Prosi o wpisanie (lub zeskanowanie) tekstu.
     *
     * @return wpisany tekst; null - anulowano albo moduł nie przyjmuje danych od użytkownika
     */
    default String readText(boolean numeric, boolean required, boolean allowScanner, String prompt) {
        return null;
    }

    /**
     * Prosi o wpisanie liczby.
     *
     * @param decimals liczba miejsc po przecinku
     * @return wpisana liczba; null - anulowano albo moduł nie przyjmuje danych od użytkownika
     */
    default INumber readNumber(boolean negativeAllowed, boolean required, String prompt, int decimals) {
        return null;
    }
}
