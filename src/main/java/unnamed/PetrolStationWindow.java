package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.petrol.client.DispenserOperations;
import pl.com.galnolix.petrol.client.IPetrolClientService;
import pl.com.galnolix.petrol.client.IPetrolClientService.PetrolServerMode;
import pl.com.galnolix.petrol.common.IDispenserStatus;
import pl.com.galnolix.petrol.common.IFuel;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The fuel station from the main window: the dispensers' states (read again every second) and the
 * cashier's commands to the station for the dispenser whose number is given (a picked row gives
 * it): lock, unlock, free, a filling for an amount of the chosen fuel and its cancelling, the
 * chosen fuel's price, day/night mode, and the totalizer and tank-gauge printouts. An error of a
 * command is shown.
 */
class PetrolStationWindow extends JDialog {

    private static final String TITLE = "Stacja paliw";
    private static final String[] COLUMNS = {"Dystrybutor", "Stan", "Paliwo", "Ilość", "Cena", "Kwota"};

    private final PetrolStation station;
    private final DefaultTableModel rows = new DefaultTableModel(COLUMNS, 0);
    private final JTable table = new JTable(rows);
    private final JTextField dispenser = new JTextField(3);
    private final JComboBox<String> fuel = new JComboBox<>();
    private final JTextField value = new JTextField(7);
    private final JLabel mode = new JLabel();
    private IFuel[] fuels = new IFuel[0];
    private boolean refreshing;

    PetrolStationWindow(Window owner, PetrolStation station) {
        super(owner, TITLE, Dialog.ModalityType.APPLICATION_MODAL);
        this.station = station;
        table.setDefaultEditor(Object.class, null);
        table.getSelectionModel().addListSelectionListener(e -> {
            if (!refreshing && table.getSelectedRow() >= 0) {
                dispenser.setText(String.valueOf(rows.getValueAt(table.getSelectedRow(), 0)));
            }
        });
        try {
            fuels = station.getService().getFuels();
        } catch (Exception e) {
            AppLauncher.showError(TITLE, e.getMessage());
        }
        for (IFuel f : fuels) {
            fuel.addItem(f.getBarcode() + " " + f.getName());
        }
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fields.add(new JLabel("Dystrybutor"));
        fields.add(dispenser);
        fields.add(new JLabel("Paliwo"));
        fields.add(fuel);
        fields.add(new JLabel("Kwota / cena"));
        fields.add(value);
        fields.add(mode);
        IPetrolClientService service = station.getService();
        JPanel buttons = new JPanel(new GridLayout(2, 5, 4, 4));
        buttons.add(button("Zablokuj", DispenserOperations.forceLockDispenser, () -> service.forceLock(number())));
        buttons.add(button("Odblokuj", DispenserOperations.forceUnlockDispenser, () -> service.forceUnlock(number())));
        buttons.add(button("Uwolnij", DispenserOperations.freeDispenser, () -> service.releaseDispenser(number())));
        buttons.add(button("Nalew za kwotę", DispenserOperations.fuelForAmount, () -> service.startFillingByAmount(number(), TNumbersFactory.createNumber(value.getText().trim()),
                fuelCode(), false, "")));
        buttons.add(button("Anuluj nalew", DispenserOperations.unprogramFuelAmount, () -> service.cancelFilling(number())));
        buttons.add(button("Zmień cenę", DispenserOperations.changeFuelPrice, () -> station.changeFuelPrice(fuelCode(), TNumbersFactory.createNumber(value.getText().trim()))));
        buttons.add(button("Dzień / noc", DispenserOperations.dayNightKeyPressed, () -> service.changeServerMode(
                service.getServerMode() == PetrolServerMode.DAY ? PetrolServerMode.NIGHT : PetrolServerMode.DAY)));
        buttons.add(button("Drukuj liczniki", station::printTotalizers));
        buttons.add(button("Drukuj zbiorniki", station::printTanks));
        buttons.add(button("Zamknij", this::dispose));
        JPanel south = new JPanel(new BorderLayout());
        south.add(fields, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(820, 420);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(owner);
        refresh();
        Timer timer = new Timer(1000, e -> refresh());
        timer.start();
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                timer.stop();
            }
        });
    }

    /** Opens the window on the station of [PetrolService] over the main window (its menu). */
    static void open(Window owner) {
        PetrolStation station = AppLauncher.getPetrolStation();
        if (station == null) {
            AppLauncher.showError(TITLE, "Brak włączonego serwisu stacji paliw");
            return;
        }
        new PetrolStationWindow(owner, station).setVisible(true);
    }

    /** A station command; its error is shown. */
    private interface Command {
        void run() throws Exception;
    }

    private JButton button(String text, Command command) {
        return button(text, null, command);
    }

    /** A button whose command, once done, is recorded in the till's operations journal as the operation given. */
    private JButton button(String text, ParameterDefinition operation, Command command) {
        JButton b = new JButton(text);
        b.addActionListener(e -> {
            try {
                command.run();
                MonitoringService monitoring = AppLauncher.monitoring();
                if (operation != null && monitoring != null) {
                    monitoring.record(AppLauncher.localDatabase(), operation, null, null, text + " " + dispenser.getText().trim(), new ChangeSet());
                }
                refresh();
            } catch (Exception ex) {
                AppLauncher.showError(TITLE, ex.getMessage());
            }
        });
        return b;
    }

    private int number() throws NumberFormatException {
        try {
            return Integer.parseInt(dispenser.getText().trim());
        } catch (NumberFormatException e) {
            throw new NumberFormatException("Podaj numer dystrybutora");
        }
    }

    private String fuelCode() {
        return fuel.getSelectedIndex() < 0 ? "" : fuels[fuel.getSelectedIndex()].getBarcode();
    }

    private void refresh() {
        IDispenserStatus[] statuses = station.getStatuses();
        int selected = table.getSelectedRow();
        refreshing = true;
        rows.setRowCount(0);
        for (IDispenserStatus s : statuses) {
            rows.addRow(new Object[] {s.getDispenserNumber(), s.getStatus(), s.getFuel() == null ? "" : s.getFuel().getName(),
                    s.getFuelAmount().toStringFormatted("0.00"), s.getFuelPrice().toStringFormatted("0.00"),
                    s.getPayment().toStringFormatted("0.00")});
        }
        if (selected >= 0 && selected < rows.getRowCount()) {
            table.setRowSelectionInterval(selected, selected);
        }
        refreshing = false;
        mode.setText("Tryb: " + station.getService().getServerMode());
    }
}
