package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * For the fleet menu, getInput is passed straight to resolveFleetCard as a fleet name.
 */
public interface DialogResult {
    
    /**
     * Ciąg znaków wprowadzony przez operatora
     * @return wprowadzony tekst
     */
    String getInput();
    
    /**
     * Przycisk wybrany przez operatora
     * @return wybrany przycisk
     */
    ButtonResult getButton();

    /** The input as a number (an answer to UserDialogs.inputNumber). */
    default INumber getNumber() {
        return TNumbersFactory.createNumber(getInput());
    }
}
