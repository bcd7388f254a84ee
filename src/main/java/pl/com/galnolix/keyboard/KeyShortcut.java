package pl.com.galnolix.keyboard;

import javax.swing.KeyStroke;

/**
 * Skrót klawiszowy przycisku: klawisz i podpis pokazywany przy przycisku.
 */
public class KeyShortcut {

    private final KeyStroke key;
    private final String label;

    public KeyShortcut(KeyStroke key, String label) {
        this.key = key;
        this.label = label;
    }

    public KeyStroke getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    // Te same wartości pod nazwami, których używa okno faktury VAT.
    public KeyStroke getKeyStroke() {
        return getKey();
    }

    public String getCaption() {
        return getLabel();
    }
}
