package unnamed;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;

import pl.com.galnolix.keyboard.KeyboardKey;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Okna, które moduł programu (np. serwer stacji paliw lub kasy samoobsługowej) pokazuje
 * użytkownikowi: komunikaty, pytania, listy, formularze i paski postępu.
 * <p>
 * Wiele czynności występuje tu pod kilkoma nazwami. Metody jednej grupy prowadzą do siebie po kolei
 * w kółko: implementacja nadpisuje jedną nazwę z grupy, a pozostałe do niej trafiają.
 */
public interface DialogService {

    // ------------------------------------------------------------------ obowiązkowe

    void showMessage(String title, String message);

    /**
     * Komunikat z przyciskiem OK.
     */
    void showOkMessage(String title, String message);

    void showError(String title, String message);

    void showException(String title, String message, Exception ex);

    /**
     * Pytanie z dwoma przyciskami o podanych podpisach.
     */
    Answer askWithButtons(String title, String message, DialogButton yesButton, String yesText, String noText,
            DialogButton noButton);

    // ------------------------------------------------------------------ grupa: pasek postępu

    default InputResult createProgress(String title, int count, boolean cancelEnabled, boolean singleStep,
            boolean modal, boolean autoClose) {
        return showInputDialog(title, count, cancelEnabled, singleStep, modal, autoClose);
    }

    default InputResult showInputDialog(String title, int count, boolean cancelEnabled, boolean singleStep,
            boolean modal, boolean autoClose) {
        return showProgress(title, count, cancelEnabled, singleStep, modal, autoClose);
    }

    default InputResult showProgress(String title, int count, boolean cancelEnabled, boolean singleStep,
            boolean modal, boolean autoClose) {
        return createProgress(title, count, cancelEnabled, singleStep, modal, autoClose);
    }

    // ------------------------------------------------------------------ grupa: pasek postępu z dodatkowym przyciskiem

    default InputResult createProgress(String title, int count, boolean cancelEnabled, boolean singleStep,
            boolean modal, boolean autoClose, ActionButton button) {
        return showInputDialogWithButton(title, count, cancelEnabled, singleStep, modal, autoClose, button);
    }

    default InputResult showInputDialogWithButton(String title, int count, boolean cancelEnabled,
            boolean singleStep, boolean modal, boolean autoClose, ActionButton button) {
        return showProgressWithButton(title, count, cancelEnabled, singleStep, modal, autoClose, button);
    }

    default InputResult showProgressWithButton(String title, int count, boolean cancelEnabled, boolean singleStep,
            boolean modal, boolean autoClose, ActionButton button) {
        return createProgress(title, count, cancelEnabled, singleStep, modal, autoClose, button);
    }

    // ------------------------------------------------------------------ grupa: pytanie z odpowiedzią domyślną

    default boolean askQuestion(String title, String message, String details, boolean defaultAnswer) {
        return askYesNo(title, message, details, defaultAnswer);
    }

    default boolean askYesNo(String title, String message, String details, boolean defaultAnswer) {
        return confirm(title, message, details, defaultAnswer);
    }

    default boolean confirm(String title, String message, String details, boolean defaultAnswer) {
        return askQuestion(title, message, details, defaultAnswer);
    }

    // ------------------------------------------------------------------ grupa: pytanie tak/nie

    default Answer askYesNo(String title, String message) {
        return askQuestion(title, message);
    }

    default Answer askQuestion(String title, String message) {
        return askYesNo(title, message);
    }

    // ------------------------------------------------------------------ grupa: komunikat zamykany po czasie

    default void showOkMessageAt(String title, String message, int seconds) {
        showTimedOkMessage(title, message, seconds);
    }

    default void showTimedOkMessage(String title, String message, int seconds) {
        showOkMessageTimed(title, message, seconds);
    }

    default void showOkMessageTimed(String title, String message, int seconds) {
        showOkMessageAt(title, message, seconds);
    }

    // ------------------------------------------------------------------ grupa: lista komunikatów

    default void showList(String title, String message, List messages) {
        showChoiceList(title, message, messages);
    }

    default void showChoiceList(String title, String message, List messages) {
        showList(title, message, messages);
    }

    // ------------------------------------------------------------------ grupa: prośba o naciśnięcie klawisza

    default void showButtonPrompt(DialogButton button, KeyboardKey key, String title, String label, String okText,
            String cancelText) {
        showKeyboardPrompt(button, key, title, label, okText, cancelText);
    }

    default void showKeyboardPrompt(DialogButton button, KeyboardKey key, String title, String label,
            String okText, String cancelText) {
        showKeyInput(button, key, title, label, okText, cancelText);
    }

    default void showKeyInput(DialogButton button, KeyboardKey key, String title, String label, String okText,
            String cancelText) {
        showButtonPrompt(button, key, title, label, okText, cancelText);
    }

    // ------------------------------------------------------------------ grupa: pytanie zatwierdzane klawiszem

    default Answer askWithAccept(String title, String message, KeyboardKey key, DialogButton button,
            String cancelText) {
        return askWithKeyboard(title, message, key, button, cancelText);
    }

    default Answer askWithKeyboard(String title, String message, KeyboardKey key, DialogButton button,
            String cancelText) {
        return askWithKey(title, message, key, button, cancelText);
    }

    default Answer askWithKey(String title, String message, KeyboardKey key, DialogButton button,
            String cancelText) {
        return askWithAccept(title, message, key, button, cancelText);
    }

    // ------------------------------------------------------------------ grupa: pytanie o klawisz

    default Answer askWithKeyboard(String title, String message, KeyboardKey key) {
        return askWithKeyboardAction(title, message, key);
    }

    default Answer askWithKeyboardAction(String title, String message, KeyboardKey key) {
        return askForKey(title, message, key);
    }

    default Answer askForKey(String title, String message, KeyboardKey key) {
        return askWithKeyboard(title, message, key);
    }

    // ------------------------------------------------------------------ grupa: formularz

    default void showForm(String title, JPanel form) {
        showPanel(title, form);
    }

    default void showPanel(String title, JPanel form) {
        showForm(title, form);
    }

    // ------------------------------------------------------------------ grupa: rozmiar ekranu

    default Dimension getPreferredSize() {
        return getScreenSize();
    }

    default Dimension getScreenSize() {
        return getPreferredSize();
    }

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
