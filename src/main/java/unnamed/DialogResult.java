package unnamed;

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
}
