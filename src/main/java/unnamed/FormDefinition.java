package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Pola formularza w kolejności wyświetlania: podpis i komponent edycji.
 */
public class FormDefinition {

    private final List<String> labels = new ArrayList<>();
    private final List<JComponent> editors = new ArrayList<>();

    List<String> getLabels() {
        return labels;
    }

    List<JComponent> getEditors() {
        return editors;
    }
}
