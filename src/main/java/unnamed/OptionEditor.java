package unnamed;

import javax.swing.JComponent;

/**
 * Pole edycji jednej opcji konfiguracji, pokazywane w oknie opcji (OptionsDialog).
 */
public interface OptionEditor {

    /** Opis opcji, podpis pola. */
    String getLabel();

    JComponent getComponent();

    /** Wartość wybrana w polu; null, gdy żadna. */
    String getValue();

    /** Wybiera w polu wartość; null albo wartość spoza listy - żadna. */
    void setValue(String value);

    /** Czy nie wybrano żadnej wartości. */
    boolean isUnset();
}
