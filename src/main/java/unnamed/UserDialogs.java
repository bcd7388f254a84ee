package unnamed;

/**
 * Questions put to the cashier while a prepaid operation collects its data. Each call waits for
 * the answer; a cancelled answer has the button Cancel.
 */
public interface UserDialogs {

    /** Offers the options; the chosen one is the answer's input. */
    DialogResult select(String title, String[] options);

    /** Asks for a number; the answer's getNumber gives it. */
    DialogResult inputNumber(String prompt, boolean hidden);

    DialogResult inputText(String prompt, boolean hidden);

    /** Shows a message without waiting. */
    void showMessage(String message);

    /** Asks a yes/no question; Ok is yes. */
    DialogResult confirm(String question);
}
