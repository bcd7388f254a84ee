package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Okno opcji wybieranych z listy. Pokazuje pola edytorów z mapy (klucz opcji -> OptionEditor),
 * więc zmiany trafiają wprost do edytorów; "Anuluj" przywraca wartości sprzed otwarcia okna.
 */
public class OptionsDialog implements DialogWindow {

    private final Map<String, OptionEditor> editors = new TreeMap<>();
    private final Map<String, String> opened = new HashMap<>();
    private DialogHost host = null;
    private JPanel panel = null;

    public OptionsDialog(ErrorReporter owner, Map params) {
        for (Object key : params.keySet()) {
            editors.put((String) key, (OptionEditor) params.get(key));
        }
    }

    @Override
    public void bindOwner(DialogHost host) {
        this.host = host;
        opened.clear();
        JPanel fields = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.WEST;
        c.gridy = 0;
        for (Map.Entry<String, OptionEditor> e : editors.entrySet()) {
            opened.put(e.getKey(), e.getValue().getValue());
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            fields.add(new JLabel(e.getValue().getLabel()), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            fields.add(e.getValue().getComponent(), c);
            c.gridy++;
        }
        JButton save = new JButton(Messages.instance().getString("TVELocalConfDialog.Zapisz"));
        save.addActionListener(e -> onFinished(true));
        JButton cancel = new JButton(Messages.instance().getString("TVELocalConfDialog.Anuluj"));
        cancel.addActionListener(e -> onFinished(false));
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(save);
        buttons.add(cancel);
        panel = new JPanel(new BorderLayout());
        panel.add(fields, BorderLayout.NORTH);
        panel.add(buttons, BorderLayout.SOUTH);
        host.getContainer().add(panel);
    }

    @Override
    public void onFinished(boolean withSuccess) {
        if (!withSuccess) {
            for (Map.Entry<String, String> e : opened.entrySet()) {
                editors.get(e.getKey()).setValue(e.getValue());
            }
        }
        if (host != null) {
            host.close();
        }
        host = null;
    }

    @Override
    public Component getComponent() {
        return panel;
    }
}
