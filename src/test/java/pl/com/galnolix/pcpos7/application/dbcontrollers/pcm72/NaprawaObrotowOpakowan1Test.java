package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.DbConnection;
import unnamed.DbQuery;

/**
 * Step 1 of the repair tool as its window runs it, on the PostgreSQL database: the tool works on
 * its own connections and commits, so the rows (documents 9611-9614, items 9511-9513) are deleted
 * afterwards.
 */
class NaprawaObrotowOpakowan1Test {

	private DbConnection con;
	private NaprawaObrotowOpakowan1 tool;

	@BeforeEach
	void data() throws Exception {
		con = new DbConnection("jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
		cleanUp();
		sql("insert into Towar (TowId, Stawka, TypTowaru) values (9511, 0, 0), (9512, 0, 1), (9513, 23, 0)");
		sql("insert into Dok (DokId, NrDok, TypDok, Data, Netto, NettoDet, Razem) values (9611, 'OO/T', 1, '2022-03-01', -7, -7, -7),"
				+ " (9614, 'OO/N', 1, '2022-03-01', -10, -10, -10)");
		sql("insert into Dok (DokId, NrDok, TypDok, Data, Netto, NettoDet, NettoMag, Razem, DoZaplaty) values"
				+ " (9612, 'FV/T', 33, '2022-03-01', 100, 100, 80, 123, 123), (9613, 'WZ/T', 5, '2022-03-01', 100, 100, 80, 123, 0)");
		sql("insert into Zaleznosc values (9612, 9611), (9612, 9613)");
		sql("insert into PozDok (DokId, Kolejnosc, NrPozycji, TowId, Ilosc, Wartosc, CenaMag, Stawka, MagId) values"
				+ " (9611, 1, 1, 9511, 1, -10, 8, 0, 2), (9611, 2, 2, 9512, 1, 3, 2, 0, 2), (9614, 1, 1, 9511, 1, -10, 8, 0, 2),"
				+ " (9612, 1, 1, 9513, 1, 100, 80, 23, 1), (9613, 1, 1, 9513, 1, 100, 80, 23, 1)");
		sql("insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate) values (9, 9711, 31, 'P/9711', '2022-03-02'),"
				+ " (9, 9712, 31, 'P/9712', '2022-03-02')");
		sql("insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, Value) values (9, 9711, 1, 20), (9, 9712, 1, 25)");
		sql("insert into ReceiptPayment (PosId, ReceiptId, Ordinal, PaymentFormId, Value, Change) values (9, 9711, 1, 1, 25, 0),"
				+ " (9, 9712, 1, 1, 25, 0)");
	}

	@AfterEach
	void cleanUp() throws Exception {
		if (tool != null) {
			tool.dispose();
		}
		sql("delete from PozDok where DokId between 9611 and 9614");
		sql("delete from Zaleznosc where DokId = 9612");
		sql("delete from Dok where DokId between 9611 and 9614");
		sql("delete from Towar where TowId between 9511 and 9513");
		for (String table : new String[] { "ReceiptPayment", "ReceiptItem", "Receipt" }) {
			sql("delete from " + table + " where PosId = 9 and ReceiptId in (9711, 9712)");
		}
	}

	private void sql(String text) throws Exception {
		DbQuery.execute(con, text, DbQuery.newParams(), "", false);
	}

	private BigDecimal value(String sql) throws Exception {
		return DbQuery.selectRow(con, sql, DbQuery.newParams(), null, false).getDecimal("v");
	}

	@Test
	void stepOneMovesTheZeroRateGoodsToTheInvoiceAndItsWz(@TempDir Path dir) throws Exception {
		String db = "Drivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nSerialNo=1\nUserName=postgres\nMaxCursors=1\n";
		Path conf = dir.resolve("naprawa.conf");
		Files.writeString(conf, "[ExchangeEngine]\n" + db + "[LocalDatabase]\n" + db);
		NaprawaObrotowOpakowan1.main(new String[] { conf.toString() });
		tool = (NaprawaObrotowOpakowan1) Arrays.stream(Frame.getFrames()).filter(f -> f instanceof NaprawaObrotowOpakowan1 && f.isVisible())
				.findFirst().get();

		tool.collectDocuments();
		Thread repair = new Thread(tool::repairDocuments);
		repair.start();
		while (repair.isAlive()) {
			Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible()).forEach(Window::dispose);
			repair.join(100);
		}

		assertEquals(0, new BigDecimal("110").compareTo(value("select Netto as v from Dok where DokId = 9612")));
		assertEquals(0, new BigDecimal("110").compareTo(value("select Netto as v from Dok where DokId = 9613")));
		assertEquals(0, new BigDecimal("133").compareTo(value("select DoZaplaty as v from Dok where DokId = 9612")));
		assertEquals(0, new BigDecimal("10").compareTo(value("select Wartosc as v from PozDok where DokId = 9612 and TowId = 9511")));
		// the packaging line stays, renumbered
		assertEquals(0, BigDecimal.ONE.compareTo(value("select NrPozycji as v from PozDok where DokId = 9611 and TowId = 9512")));
		assertEquals(0, new BigDecimal("3").compareTo(value("select Netto as v from Dok where DokId = 9611")));
		// a turnover document that no invoice links to is left as it was
		assertEquals(0, new BigDecimal("-10").compareTo(value("select Wartosc as v from PozDok where DokId = 9614")));
		assertEquals(0, new BigDecimal("-10").compareTo(value("select Netto as v from Dok where DokId = 9614")));

		// step 2 lists the receipt whose lines (20.00) differ from its payment (25.00), not the other
		tool.loadReceiptsForReview();
		String shown = labels(tool.getContentPane());
		assertTrue(shown.contains("ReceiptId: 9711"), shown);
		assertFalse(shown.contains("ReceiptId: 9712"), shown);
	}

	private static String labels(Container c) {
		StringBuilder text = new StringBuilder();
		for (Component child : c.getComponents()) {
			text.append(child instanceof JLabel ? ((JLabel) child).getText() + "\n" : "").append(child instanceof Container ? labels((Container) child) : "");
		}
		return text.toString();
	}
}
