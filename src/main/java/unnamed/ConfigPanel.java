package unnamed;

import java.awt.Component;

/**
 * Zakładka okna konfiguracji lokalnej: pokazuje ustawienia, wczytuje je ponownie i zapisuje.
 */
public interface ConfigPanel {

    Component getComponent();

    /**
     * Wczytuje do pól bieżące wartości ustawień.
     */
    void refresh();

    /**
     * Zapisuje wartości z pól do ustawień.
     */
    void save() throws Exception;
}
