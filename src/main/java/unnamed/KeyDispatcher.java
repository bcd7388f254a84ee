package unnamed;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

/**
 * Miejsce, w którym przyciski rejestrują swoje skróty klawiszowe: naciśnięcie klawisza kliknie
 * przypisany mu przycisk.
 */
public interface KeyDispatcher {

    /**
     * Przypisuje klawisz przyciskowi (zastępuje wcześniejsze przypisanie tego klawisza).
     */
    void bind(KeyStroke key, AbstractButton button);
}
