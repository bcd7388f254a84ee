package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The airport passenger form of a sale, opened from the main window: the passenger's names and the
 * codes of the airline and the airport, picked from the lists of the local database (tables
 * Airline and Airport). "Sprawdź" takes the fields into the form and shows whether it is complete
 * and whether the sale is at the standard VAT rate.
 */
class PassengerFormDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** The form over the database's lists. */
    static class Form extends FlightBookingForm {
        Form(AirlineDataSource dataSource) {
            super(dataSource);
        }
    }

    final Form form;
    final JTextField firstName = new JTextField(20);
    final JTextField lastName = new JTextField(20);
    final JTextField airline = new JTextField(6);
    final JTextField airport = new JTextField(6);
    final JLabel result = new JLabel(" ");

    PassengerFormDialog(Window owner, AirlineDataSource dataSource) {
        super(owner, "Dane pasażera", Dialog.ModalityType.APPLICATION_MODAL);
        form = new Form(dataSource);
        JPanel fields = new JPanel(new GridLayout(4, 2, 4, 4));
        fields.add(new JLabel("Imię"));
        fields.add(firstName);
        fields.add(new JLabel("Nazwisko"));
        fields.add(lastName);
        fields.add(new JLabel("Linia lotnicza (kod)"));
        fields.add(airline);
        fields.add(new JLabel("Lotnisko (kod)"));
        fields.add(airport);
        JButton check = new JButton("Sprawdź");
        check.addActionListener(e -> result.setText(check()));
        JButton close = new JButton("Zamknij");
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(check);
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(result, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Takes the names and codes into the form; an unknown code is reported and leaves the earlier
     * choice in place. Returns the text shown under the fields.
     */
    String check() {
        form.setFirstName(firstName.getText());
        form.setLastName(lastName.getText());
        String airlineCode = airline.getText().trim();
        if (airlineCode.length() > 0 && !form.selectAirline(airlineCode)) {
            return "Nieznana linia lotnicza: " + airlineCode;
        }
        String airportCode = airport.getText().trim();
        if (airportCode.length() > 0 && !form.selectAirport(airportCode)) {
            return "Nieznane lotnisko: " + airportCode;
        }
        return (form.isComplete() ? "Dane kompletne" : "Dane niekompletne")
                + (form.isStandardVat() ? ", stawka VAT podstawowa" : ", stawka VAT inna niż podstawowa");
    }

    /** Opens the form over the window with the local database's lists. */
    static void open(Window owner) {
        DbConnection db = AppLauncher.localDatabase();
        if (db == null) {
            AppLauncher.showError("Dane pasażera", "Brak połączenia z bazą danych");
            return;
        }
        new PassengerFormDialog(owner, new AirlineDataSource(db)).setVisible(true);
    }
}
