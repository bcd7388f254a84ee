package pl.com.galnolix.keyboard;

/**
 * Klawisz (kod i modyfikatory z java.awt.event) przypisany akcji, z podpisem do wyświetlenia.
 */
public class KeyBinding {

    private final int keyCode;
    private final int modifiers;
    private final String label;

    public KeyBinding(int keyCode, int modifiers, String label) {
        this.keyCode = keyCode;
        this.modifiers = modifiers;
        this.label = label;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getCode() {
        return keyCode;
    }

    public int getModifiers() {
        return modifiers;
    }

    public String getLabel() {
        return label;
    }
}
