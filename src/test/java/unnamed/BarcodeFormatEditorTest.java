package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pos72db.BarcodeFormat;

/** The barcode-format editor of the main window's menu, on the PostgreSQL database; rolled back. */
class BarcodeFormatEditorTest {

	private DbConnection con;
	private BarcodeFormatEditor editor;

	@BeforeEach
	void open() {
		String url = System.getenv("PCPOS7_DB_URL");
		con = new DbConnection(url != null ? url : "jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
		con.beginTransaction();
		editor = new BarcodeFormatEditor(null, con);
	}

	@AfterEach
	void close() {
		editor.dispose();
		con.rollbackTransaction();
		con.close();
	}

	@Test
	void addsAFormatAndRefusesAnEmptyNameABadLengthAndATakenExternalId() throws Exception {
		BarcodeFormat added = editor.add("Waga", "27", "5", "KWT1");
		assertEquals(added.getBarcodeFormatId(), BarcodeFormat.findByExternalId(con, "KWT1", false).getBarcodeFormatId());
		assertThrows(IllegalArgumentException.class, () -> editor.add(" ", "27", "5", ""));
		assertThrows(IllegalArgumentException.class, () -> editor.add("Waga", "27", "abc", ""));
		assertThrows(IllegalArgumentException.class, () -> editor.add("Waga 2", "28", "5", "KWT1"));
		// once switched off, the external id may be given to a new format
		BarcodeFormat.deactivate(con, added.getBarcodeFormatId(), false);
		editor.add("Waga 2", "28", "5", "KWT1");
	}
}
