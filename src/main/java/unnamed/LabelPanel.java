package unnamed;

import java.awt.Component;

/**
 * Pasek z podpisami okna w trybie kompaktowym.
 */
public interface LabelPanel {

    /**
     * Komponent paska do umieszczenia w oknie.
     */
    Component getView();
}
