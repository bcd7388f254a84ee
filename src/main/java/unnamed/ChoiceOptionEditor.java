package unnamed;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Opcja wybierana z listy: pole pokazuje podpisy, wartością opcji jest wartość o tym samym
 * indeksie co wybrany podpis.
 */
public class ChoiceOptionEditor implements OptionEditor {

    private final String label;
    private final String[] values;
    private final JComboBox<String> box;

    /**
     * @param key klucz opcji, pod którym edytor leży w mapie okna opcji
     */
    public ChoiceOptionEditor(String key, String label, String[] values, String[] labels) {
        this.label = label;
        this.values = values;
        box = new JComboBox<>(labels);
        box.setSelectedIndex(-1);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public JComponent getComponent() {
        return box;
    }

    @Override
    public String getValue() {
        int index = box.getSelectedIndex();
        return index < 0 || index >= values.length ? null : values[index];
    }

    @Override
    public void setValue(String value) {
        int index = -1;
        for (int i = 0; i < values.length && i < box.getItemCount(); i++) {
            if (values[i].equals(value)) {
                index = i;
                break;
            }
        }
        box.setSelectedIndex(index);
    }

    @Override
    public boolean isUnset() {
        return getValue() == null;
    }
}
