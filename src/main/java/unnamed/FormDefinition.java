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

    public void addField(String label, JComponent editor) {
        labels.add(label);
        editors.add(editor);
    }

    List<String> getLabels() {
        return labels;
    }

    List<JComponent> getEditors() {
        return editors;
    }
}
