package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Zakładka "Systemy lojalnościowe" okna konfiguracji lokalnej. Każdy system z definicją
 * parametrów (urządzeniem konfigurowalnym) ma swoją grupę pól i przycisk testu połączenia; test
 * czyta wartości wpisane w polach, a zapis zakładki przenosi je do ustawień stanowiska.
 */
public class LoyaltySettingsForm implements ConfigPanel {

    /**
     * Pola parametrów jednego systemu.
     */
    static final class ParamGroup {
        private final ParamSource source;
        private final ArrayList<ParamEditor> editors = new ArrayList<>();

        ParamGroup(ParamSource source) {
            this.source = source;
            if (source != null) {
                for (pl.com.galnolix.configurable.ISingleParamDef def : source.getParams()) {
                    editors.add(new ParamEditor(def));
                }
            }
        }

        List<ParamEditor> getParamEditors() {
            return editors;
        }

        boolean isEmpty() {
            return editors.isEmpty();
        }

        void refresh() {
            for (ParamEditor editor : editors) {
                editor.refresh();
            }
        }

        void save() {
            for (ParamEditor editor : editors) {
                source.updateParam(editor.getParamDef());
            }
        }

        JPanel createPanel(String title, ActionListener testAction) {
            JPanel fields = new JPanel(new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(2, 4, 2, 4);
            c.anchor = GridBagConstraints.WEST;
            int row = 0;
            for (ParamEditor editor : editors) {
                c.gridx = 0;
                c.gridy = row;
                c.weightx = 0;
                c.fill = GridBagConstraints.NONE;
                fields.add(new JLabel(editor.getLabel()), c);
                c.gridx = 1;
                c.weightx = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                fields.add(editor.getComponent(), c);
                row++;
            }
            JPanel group = new JPanel(new BorderLayout());
            group.setBorder(BorderFactory.createTitledBorder(title));
            group.add(fields, BorderLayout.CENTER);
            if (testAction != null) {
                JButton test = new JButton("Test");
                test.addActionListener(testAction);
                JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                buttons.add(test);
                group.add(buttons, BorderLayout.SOUTH);
            }
            return group;
        }
    }

    final ErrorReporter reporter;
    final ParamGroup paybackParams;
    final ParamGroup pcLoyaltyParams;
    final ParamGroup paragonParams;
    final ParamGroup sparParams;
    private final JPanel panel;

    /**
     * @param dialog okno konfiguracji, w którym leży zakładka
     * @param settings ustawienia stanowiska, z których czytane są parametry systemów
     * @param reporter okna komunikatów wyników testów
     * @param actions skróty klawiszowe okna
     * @param log dziennik okna konfiguracji
     * @param window to samo okno konfiguracji jako okno dialogowe
     */
    public LoyaltySettingsForm(LocalConfigDialog dialog, DeviceDescriptor settings, ErrorReporter reporter,
            ActionContext actions, AppLogger log, LocalConfigDialog window) {
        this.reporter = reporter;

        PaybackConfigDevice payback = new PaybackConfigDevice(settings);
        paybackParams = new ParamGroup(new ConfigurableDeviceParams(this, payback));
        // PC-Loyalty, PC-Paragon i SPAR nie mają w programie definicji parametrów (urządzenia
        // konfigurowalnego), więc ich grupy są puste i nie są pokazywane (ich akcje testu czekają na
        // klientów tych usług).
        pcLoyaltyParams = new ParamGroup(null);
        paragonParams = new ParamGroup(null);
        sparParams = new ParamGroup(null);

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(paybackParams.createPanel(payback.getCfgDeviceName(), new PaybackTestAction(this)));
    }

    @Override
    public Component getComponent() {
        return panel;
    }

    @Override
    public void refresh() {
        paybackParams.refresh();
        pcLoyaltyParams.refresh();
        paragonParams.refresh();
        sparParams.refresh();
    }

    @Override
    public void save() throws Exception {
        paybackParams.save();
        pcLoyaltyParams.save();
        paragonParams.save();
        sparParams.save();
    }
}
