package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The correction of the sample invoice FV/3/2026 (100.00, two lines, history "A;B") as the invoice
 * list's pick issues it: saved, paid out and printed. Needs the PostgreSQL database of
 * .ci/pg-start.sh; the documents it writes are removed after.
 */
class CorrectionInvoiceTest {

	static File log;
	static int lastDocId;

	@BeforeAll
	static void launch() throws Exception {
		File folder = Files.createTempDirectory("corr").toFile();
		log = new File(folder, "log");
		File conf = new File(folder, "pcpos7.conf");
		String text = new String(Files.readAllBytes(new File("conf/pcpos7.conf").toPath()), "UTF-8")
				.replace("LogDirectory=log", "LogDirectory=" + log.getPath().replace('\\', '/'));
		Files.write(conf.toPath(), text.getBytes("UTF-8"));
		AppLauncher.startEdition(conf.getPath(), AppEdition.PcPos7);
		lastDocId = DbQuery.queryOne(AppLauncher.localDatabase(), "select max(DokId) as Id from Dok", DbQuery.newParams(), null, false).getInteger("Id");
	}

	@AfterAll
	static void close() throws Exception {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("id", lastDocId));
		for (String table : new String[] { "PozDok", "TekstDok", "Zaleznosc", "Dok" })
			DbQuery.execute(AppLauncher.localDatabase(), "delete from " + table + " where DokId > :id", p, (String) null, false);
		AppLauncher.shutdown();
	}

	static String value(String sql, int docId) {
		ArrayList p = DbQuery.newParams();
		p.add(DbQuery.intParam("id", docId));
		return String.valueOf(DbQuery.queryOne(AppLauncher.localDatabase(), sql, p, null, false).getObject("v"));
	}

	@Test
	void loweredInvoiceIsSavedWithItsCopyPaidOutAndPrinted() throws Exception {
		AppLauncher.operatorData().setCurrent(ImportOrderTaskTest.fake(CashierData.class, java.util.Map.of("getName", a -> "Jan Kasjer")));
		CorrectionInvoice correction = CorrectionEditor.create(93103);
		assertEquals(2, correction.getItemList().size());
		// the second line, 10 at 5.00, goes down to 6: 100.00 corrected to 80.00
		String result = CorrectionEditor.issue(correction,
				new BigDecimal[][] { { new BigDecimal("20"), new BigDecimal("2.50") }, { new BigDecimal("6"), new BigDecimal("5.00") } }, "zwrot");
		assertTrue(result.endsWith("na 80.00 (różnica -20.00)"), result);

		int id = correction.document.getDocId().getId();
		assertEquals("40 80.0000 80.0000", value("select TypDok || ' ' || Razem || ' ' || Zaplacono as v from Dok where DokId = :id", id));
		assertTrue(correction.document.getDocumentNumber().matches("FK/\\d+/\\d{4}"), correction.document.getDocumentNumber());
		// the history of corrected numbers goes on with the invoice's number
		assertEquals("A;B;FV/3/2026", value("select Tekst as v from TekstDok where Znaczenie = 177 and DokId = :id", id));
		// the invoice's copy (type 42) and the pay-out (type 20) of the difference
		assertEquals("42 FV/3/2026", value("select min(TypDok || ' ' || NrDok) as v from Dok d join Zaleznosc z on z.ZalDokId = d.DokId"
				+ " where z.DokId = :id and TypDok = 42", id));
		assertEquals("20.0000", value("select Razem as v from Dok d join Zaleznosc z on z.DokId = d.DokId where z.ZalDokId = :id and TypDok = 20", id));
		String printout = new String(Files.readAllBytes(new File(log, "drukarka_dokumentow_1.txt").toPath()), "UTF-8");
		// the line before and after and the refund of the difference
		assertTrue(printout.contains("2 | Sok jabłkowy 1 l | 10 | szt. | 5.00 | 8.0000 | 50.00\n |   PO KOREKCIE: | 6 | szt. | 5.00 | 8.0000 | 30.00"), printout);
		assertTrue(printout.contains("8.0000 | -18.52 | -1.48 | -20.00\nRazem: -20.00\nDo zwrotu: 20.00"), printout);
		// its number, the invoice's payer as the buyer and the recipient, the cashier who issued it
		String number = correction.document.getDocumentNumber();
		assertTrue(printout.contains("Faktura korygująca " + number + "\nKorekta nr " + number + "\n"), printout);
		assertTrue(printout.contains("Nabywca: Anna Nowak, , NIP 7010002137\nOdbiorca: Anna Nowak, , , NIP 7010002137\n"), printout);
		assertTrue(printout.contains("Wystawił: Jan Kasjer\n"), printout);
		AppLauncher.operatorData().setCurrent(null);
	}

	@Test
	void raisedInvoiceIsPaidIn() throws Exception {
		CorrectionInvoice correction = CorrectionEditor.create(93103);
		CorrectionEditor.issue(correction,
				new BigDecimal[][] { { new BigDecimal("20"), new BigDecimal("3.00") }, { new BigDecimal("10"), new BigDecimal("5.00") } }, "");
		assertEquals("110.0000", value("select Zaplacono as v from Dok where DokId = :id", correction.document.getDocId().getId()));
		assertEquals("10.0000", value("select Razem as v from Dok d join Zaleznosc z on z.DokId = d.DokId where z.ZalDokId = :id and TypDok = 25",
				correction.document.getDocId().getId()));
	}

	@Test
	void recipientIsChosenIgnoringCaseAndANewOneIsAddedToThePayer() throws Exception {
		CorrectionInvoice correction = CorrectionEditor.create(93103);
		ExtraFields fields = (ExtraFields) correction.getExtraFields();
		Customer payer = correction.document.getContractor();
		payer.addRecipient("Jan");
		payer.addRecipient("Anna");
		fields.setValue5("anna");
		assertEquals(1, fields.getMultiChoices().getSelectedIndex());
		// a recipient not on the list is kept and added to the payer's recipients
		fields.getMultiChoices().setSelected("Ewa");
		assertEquals(2, fields.getMultiChoices().getSelectedIndex());
		assertTrue(correction.dispatchPending);
	}
}
