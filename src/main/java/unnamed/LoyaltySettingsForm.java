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
import javax.swing.JScrollPane;

import pl.com.galnolix.configurable.AConfigurableDevice;
import pl.com.galnolix.configurable.IConfigurableDevice;
import pl.com.galnolix.configurable.ISingleParamDef;
import pl.com.galnolix.configurable.SingleParamDefFactory;

/**
 * Zakładka "Systemy lojalnościowe" okna konfiguracji lokalnej. Każdy system ma swoją grupę pól
 * i przycisk testu połączenia (RAD3 także rejestracji kasy); test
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
                for (ISingleParamDef def : source.getParams()) {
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
    final SettingsPanel rad3Panel;
    final SettingsPanel pimPanel;
    private final JPanel panel;
    private final JScrollPane view;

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
        pcLoyaltyParams = new ParamGroup(new ConfigurableDeviceParams(this, serviceParams(settings, "PcLoyalty",
                "Serwis lojalnościowy PC-Loyalty", "COM_Host", "Adres serwera", "", "COM_ConnectTimeoutSec",
                "Czas oczekiwania na połączenie (sek.)", "10", "COM_ReadTimeoutSec", "Czas oczekiwania na odpowiedź (sek.)", "30",
                "COM_SSLKeyStoragePassword", "Hasło magazynu kluczy", "", "PCLShopNumber", "Numer sklepu", "",
                "TokenInstId", "Identyfikator instalacji", "", "TokenInstKey", "Klucz instalacji", "")));
        paragonParams = new ParamGroup(new ConfigurableDeviceParams(this, serviceParams(settings, "PcParagon",
                "Moduł PC-Paragon", "COM_Host", "Adres serwera", "", "COM_ConnectTimeoutSec",
                "Czas oczekiwania na połączenie (sek.)", "10", "COM_ReadTimeoutSec", "Czas oczekiwania na odpowiedź (sek.)", "30",
                "TokenInstId", "Identyfikator instalacji", "", "TokenInstKey", "Klucz instalacji", "")));
        sparParams = new ParamGroup(new ConfigurableDeviceParams(this, serviceParams(settings, "SPAR",
                "System lojalnościowy SPAR", "hostname", "Adres serwisu", "", "hostname_token", "Adres serwisu tokenów", "",
                "tokenname", "Nazwa tokenu", "", "clientid", "Client ID", "", "secretid", "Client secret", "",
                "MasterDataSourceSystemID", "Identyfikator systemu danych", "")));
        rad3Panel = new SettingsPanel(settings, "Loyalty", "CashName", "Nazwa kasy", "CashNumber", "Numer kasy",
                "RAD3_Host", "Adres serwera");
        pimPanel = new SettingsPanel(settings, "PimRest", "ServiceUrl", "Adres serwisu", "Login", "Login", "Password", "Hasło",
                "ClientId", "Client ID", "ClientSecret", "Client secret");

        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(paybackParams.createPanel(payback.getCfgDeviceName(), new PaybackTestAction(this)));
        panel.add(pcLoyaltyParams.createPanel("Serwis lojalnościowy PC-Loyalty", new PcLoyaltyTestAction(this, null)));
        panel.add(paragonParams.createPanel("Moduł PC-Paragon", new PcParagonTestAction(this)));
        panel.add(sparParams.createPanel("System lojalnościowy SPAR", new SparConnectAction(this)));
        panel.add(group("M/platform RAD3", rad3Panel, "Test", new CashConfigTestAction(this, rad3Panel, false),
                "Rejestracja kasy", new CashRegisterAction(this, rad3Panel, false)));
        panel.add(group("PIM AMADEO (REST)", pimPanel, "Test", new PimRestConnectAction(this, pimPanel)));
        view = new JScrollPane(panel);
    }

    /**
     * Parameters of a service kept in its own section of the settings: for each one its key, its
     * label and its default value.
     */
    static IConfigurableDevice serviceParams(DeviceDescriptor settings, String section, String name, String... defs) {
        return new AConfigurableDevice(settings) {
            @Override
            protected void createParams() {
                for (int i = 0; i + 2 < defs.length; i += 3) {
                    boolean secret = defs[i].toLowerCase().matches(".*(password|key|secret).*");
                    params.add(SingleParamDefFactory.createSingleParamDef(defs[i], secret
                            ? ISingleParamDef.ParamValueType.vt_StringPassword
                            : ISingleParamDef.ParamValueType.vt_String, defs[i + 1], defs[i + 2], 0, 0));
                }
            }

            @Override
            public String getCfgClassName() {
                return section;
            }

            @Override
            public String getCfgDeviceName() {
                return name;
            }

            @Override
            public String getCfgDeviceUniqueName() {
                return section;
            }

            @Override
            public String getCfgDeviceDescription() {
                return name;
            }
        };
    }

    /** A titled group of a service's fields with its buttons (label, action, label, action …). */
    private static JPanel group(String title, SettingsPanel fields, Object... buttons) {
        JPanel group = new JPanel(new BorderLayout());
        group.setBorder(BorderFactory.createTitledBorder(title));
        group.add(fields, BorderLayout.CENTER);
        JPanel row = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (int i = 0; i + 1 < buttons.length; i += 2) {
            JButton button = new JButton((String) buttons[i]);
            button.addActionListener((ActionListener) buttons[i + 1]);
            row.add(button);
        }
        group.add(row, BorderLayout.SOUTH);
        return group;
    }

    @Override
    public Component getComponent() {
        return view;
    }

    @Override
    public void refresh() {
        paybackParams.refresh();
        pcLoyaltyParams.refresh();
        paragonParams.refresh();
        sparParams.refresh();
        rad3Panel.refresh();
        pimPanel.refresh();
    }

    @Override
    public void save() throws Exception {
        paybackParams.save();
        pcLoyaltyParams.save();
        paragonParams.save();
        sparParams.save();
        rad3Panel.save();
        pimPanel.save();
    }
}
