package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The airport passenger form over the sample lists of schema.sql (airline LO, airports
 * WAW at a non-standard VAT rate and KRK). Needs a display (xvfb-run) and .ci/pg-start.sh.
 */
class PassengerFormDialogTest {

    private DbConnection con;
    private PassengerFormDialog dialog;

    @BeforeEach
    void open() {
        String url = System.getenv("PCPOS7_DB_URL");
        con = new DbConnection(url != null ? url : "jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
        dialog = new PassengerFormDialog(null, new AirlineDataSource(con));
    }

    @AfterEach
    void close() {
        dialog.dispose();
        con.close();
    }

    @Test
    void fillInThePassengerForm() {
        dialog.firstName.setText("Jan");
        dialog.lastName.setText("Kowalski");
        dialog.airline.setText("LO");
        // no airport chosen yet: incomplete, standard VAT
        assertEquals("Dane niekompletne, stawka VAT podstawowa", dialog.check());
        dialog.airport.setText("WAW");
        assertEquals("Dane kompletne, stawka VAT inna niż podstawowa", dialog.check());
        assertFalse(dialog.form.isStandardVat());
        // an unknown code is refused and keeps the earlier airport
        dialog.airport.setText("XYZ");
        assertEquals("Nieznane lotnisko: XYZ", dialog.check());
        assertFalse(dialog.form.isStandardVat());
        dialog.airport.setText("KRK");
        dialog.firstName.setText("  ");
        assertEquals("Dane niekompletne, stawka VAT podstawowa", dialog.check());
        assertTrue(dialog.form.selectAirport("WAW"));
        assertFalse(dialog.form.isComplete());
    }
}
