package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import pl.com.galnolix.configurable.ISingleParamDef;

/**
 * Pole edycji jednego parametru konfiguracji. Każda zmiana w polu trafia od razu do definicji
 * parametru, więc getParamDef zawsze daje wartość widoczną w polu.
 */
public class ParamEditor {

    private final ISingleParamDef def;
    private final JComponent component;
    private boolean loading = false;

    public ParamEditor(ISingleParamDef def) {
        this.def = def;
        switch (def.getType()) {
            case vt_IndexedList: {
                JComboBox<String> box = new JComboBox<>(items(def));
                box.addActionListener(new ListChange(box, true));
                component = box;
                break;
            }
            case vt_StringList: {
                JComboBox<String> box = new JComboBox<>(items(def));
                box.setEditable(true);
                box.addActionListener(new ListChange(box, false));
                component = box;
                break;
            }
            case vt_StringPassword: {
                JPasswordField field = new JPasswordField(20);
                field.getDocument().addDocumentListener(new TextChange(field));
                component = field;
                break;
            }
            default: {
                JTextField field = new JTextField(20);
                field.getDocument().addDocumentListener(new TextChange(field));
                component = field;
                break;
            }
        }
        refresh();
    }

    public ISingleParamDef getParamDef() {
        return def;
    }

    /**
     * Podpis pola: opis parametru, a bez opisu - jego nazwa.
     */
    public String getLabel() {
        String d = def.getDescription();
        return d == null || d.isEmpty() ? def.getShortName() : d;
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Pokazuje w polu bieżącą wartość parametru.
     */
    public void refresh() {
        loading = true;
        try {
            if (component instanceof JComboBox) {
                JComboBox<?> box = (JComboBox<?>) component;
                if (def.getType() == ISingleParamDef.ParamValueType.vt_IndexedList) {
                    int index = def.getValueIndex();
                    box.setSelectedIndex(index >= 0 && index < box.getItemCount() ? index : -1);
                } else {
                    box.setSelectedItem(def.getValue() == null ? "" : def.getValue());
                }
            } else {
                ((JTextComponent) component).setText(def.getValue() == null ? "" : def.getValue());
            }
        } finally {
            loading = false;
        }
    }

    private static String[] items(ISingleParamDef def) {
        String[] items = def.getListItems();
        return items == null ? new String[0] : items;
    }

    private final class TextChange implements DocumentListener {
        private final JTextComponent field;

        TextChange(JTextComponent field) {
            this.field = field;
        }

        private void changed() {
            if (!loading) {
                def.setValue(field.getText());
            }
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            changed();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            changed();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            changed();
        }
    }

    private final class ListChange implements ActionListener {
        private final JComboBox<String> box;
        private final boolean indexed;

        ListChange(JComboBox<String> box, boolean indexed) {
            this.box = box;
            this.indexed = indexed;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (loading) {
                return;
            }
            if (indexed) {
                def.setValueIndex(box.getSelectedIndex());
            } else {
                Object item = box.getSelectedItem();
                def.setValue(item == null ? "" : item.toString());
            }
        }
    }
}
