package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Dimension;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A VAT invoice issued in its window to the sample receipt 901 of till 1 (schema-docs.sql); rolled back. */
class VatInvoiceWindowTest extends RolledBackDbTest {

	private static final java.time.format.DateTimeFormatter DAY = java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy");


	@TempDir
	static Path dir;

	@BeforeAll
	static void configuration() throws Exception {
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=1\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n");
		AppLauncher.startEdition(conf.toString(), pl.com.galnolix.pcpos7.application.main.AppEdition.PcPos7);
	}

	@AfterAll
	static void shutdown() {
		AppLauncher.shutdown();
	}

	private ReceiptInvoice invoiceForSampleReceipt() throws Exception {
		ReceiptInvoice invoice = new ReceiptInvoice(con, 1, 901);
		invoice.getRecipientSession().setCustomerByNip("5260250274", null, true);
		return invoice;
	}

	@Test
	void anInvoiceToASavedReceiptIsSavedLinkedToItAndPrintedWithItsLinesAndChange() throws Exception {
		ReceiptInvoice invoice = invoiceForSampleReceipt();
		invoice.setPaymentDays(14);
		invoice.save();

		DataRow saved = DbQuery.selectRow(con, "select r.DocNr, r.PaymentDays, r.Type from Receipt r join ReceiptRelation l on l.PosId = r.PosId"
				+ " and l.ReceiptId = r.ReceiptId and l.RelationType = 1 where l.RelatedPosId = 1 and l.RelatedReceiptId = 901", DbQuery.newParams(), null, false);
		assertEquals(invoice.getDocumentNumber(), saved.getString("DocNr"));
		assertEquals(14, saved.getInteger("PaymentDays"));
		assertEquals(9, saved.getInteger("Type"));

		PrintParameters parameters = new PrintParameters();
		parameters.template = new PrintTemplate("InvoiceVat");
		PrintedDocument printed = invoice.print(parameters, null);
		assertEquals("Gotówka(50.00), Reszta(5.00)", printed.getText());
		String text = Files.readString(Path.of(printed.getFile()));
		String page = text.substring(text.lastIndexOf("Faktura VAT nr " + invoice.getDocumentNumber()));
		assertTrue(page.contains("1 | Kawa ziarnista 1 kg | 1 | szt. | 30.00 | 30.00 | 23%"), page);
		assertTrue(page.contains("2 | Mleko 1 l | 5 | szt. | 3.00 | 15.00 | 23%"), page);
		assertTrue(page.contains("23% | 36.59 | 8.41 | 45.00"), page);
		assertTrue(page.contains("Zapłacono: 45.00\nForma płatności: Gotówka 50.00\nPłatne gotówką w dniu 31.12.2025"), page);
		assertTrue(page.contains("Nabywca:\n" + invoice.getPayerCustomer().getName() + "\n"), page);
		assertTrue(page.contains("NIP: 5260250274\nLp"), page);
		assertTrue(!page.contains("DUPLIKAT"), page);

		invoice.addPayment(PaymentType2.MONEY_TRANSFER, "PLN", invoice.getTotal(), TNumbersFactory.ZERO);
		parameters.duplicate = true;
		text = Files.readString(Path.of(invoice.print(parameters, null).getFile()));
		page = text.substring(text.lastIndexOf("Faktura VAT nr " + invoice.getDocumentNumber()));
		assertTrue(page.contains("DUPLIKAT " + invoice.getDocumentNumber()), page);
		assertTrue(page.contains("Płatne przelewem w terminie 14 dni, do dnia " + java.time.LocalDate.now().plusDays(14).format(DAY)), page);

		DataException again = assertThrows(DataException.class, () -> new ReceiptInvoice(con, 1, 901));
		assertTrue(again.getMessage().contains(invoice.getDocumentNumber()));
	}

	/** The invoice's window; its errors are collected, its payment dialog confirmed. */
	private VatInvoiceWindow window(ReceiptInvoice invoice, List<String> errors) {
		Map<String, ImportOrderTaskTest.Answer> answers = new HashMap<>();
		answers.put("openWindow", a -> a[0] instanceof PaymentDialog ? confirm((PaymentDialog) a[0]) : null);
		answers.put("reportError", a -> a.length == 2 && a[1] instanceof String ? errors.add((String) a[1]) : null);
		answers.put("confirm", a -> Answer.NO);
		answers.put("askYesNo", a -> Answer.YES);
		answers.put("createButton", a -> new ActionButton("", false));
		answers.put("getScreenSize2", a -> new Dimension(1280, 1024));
		ErrorReporter reporter = ImportOrderTaskTest.fake(ErrorReporter.class, answers);
		Currency2 currency = new Currency2(new PaymentDefinition(new DocumentHeader(1), "PLN", "złoty", TNumbersFactory.ONE, true), forms());
		VatInvoiceWindow window = new VatInvoiceWindow(reporter, invoice, false, "P/901/1", true, new String[0], false, () -> {}, null, null, currency, null);
		JPanel content = new JPanel();
		window.initView(ImportOrderTaskTest.fake(DialogHost.class, Map.of("getContentPane", a -> (Container) content, "contentPane", a -> (Container) content)));
		return window;
	}

	private static Object confirm(PaymentDialog dialog) {
		Container pane = new JRootPane().getContentPane();
		dialog.initView(ImportOrderTaskTest.fake(DialogHost.class, Map.of("getContentPane", a -> pane)));
		((JButton) ((Container) pane.getComponent(1)).getComponent(0)).doClick();
		return null;
	}

	private PaymentFormDefinition[] forms() {
		return new PaymentFormService(con).getPaymentForms();
	}

	/** Selects only the forms of these names in the window. */
	private void choose(String... names) {
		for (int i = 0; i < forms().length; i++)
			PaymentFormDialog.selectedForms.put(i, List.of(names).contains(forms()[i].getName()));
	}

	@Test
	void theWindowRefusesABadTermAndTwoTransferFormsBeforeSaving() throws Exception {
		ReceiptInvoice invoice = invoiceForSampleReceipt();
		List<String> errors = new ArrayList<>();
		VatInvoiceWindow window = window(invoice, errors);
		choose("Przelew");
		for (String term : new String[] { "1000", "-1", "abc" }) {
			window.termField.setText(term);
			window.accept();
		}
		window.termField.setText("14");
		choose("Przelew", "Przelew 14 dni");
		window.accept();

		assertEquals(List.of("Nie można wybrać ilości dni większej od 999", "Nie można wybrać ilości dni mniejszej niż 0",
				"Nie można zinterpretować wpisu ilości dni", "Nie można zapisać faktury z więcej niż jedną formą płatności typu przelew lub inną"), errors);
		assertEquals("", invoice.getDocumentNumber());
	}

	@Test
	void theWindowSavesAndPrintsTheChosenFormWithItsTermAndTheTypedComment() throws Exception {
		ReceiptInvoice invoice = invoiceForSampleReceipt();
		VatInvoiceWindow window = window(invoice, new ArrayList<>());
		choose("Przelew");
		window.termField.setText("21");
		window.commentField.setText("Dostawa do magazynu");
		window.accept();

		ArrayList params = ReceiptInvoice.keyParams(1, invoice.getDocumentId().getId());
		DataRow saved = DbQuery.selectRow(con, "select f.Name, p.Value, d.Description from ReceiptPayment p join PaymentForm f on f.PaymentFormId"
				+ " = p.PaymentFormId left join ReceiptDescription d on d.PosId = p.PosId and d.ReceiptId = p.ReceiptId and d.DescriptionType = 0"
				+ " where p.PosId = :dPos and p.ReceiptId = :dId", params, null, false);
		assertEquals("Przelew 45.00 Dostawa do magazynu", saved.getString("Name") + " " + saved.getDecimal("Value").setScale(2) + " " + saved.getString("Description"));
		String text = Files.readString(Path.of(SummaryFactory.getDocumentPrinter1().getFile().getPath()));
		String page = text.substring(text.lastIndexOf("Faktura VAT nr " + invoice.getDocumentNumber()));
		assertTrue(page.contains("Zapłacono: 0.00\nPłatne przelewem w terminie 21 dni, do dnia "
				+ java.time.LocalDate.now().plusDays(21).format(DAY) + "\nKomentarz: Dostawa do magazynu"), page);
	}

	@Test
	void aFormNeedingAuthorizationTakesASupervisorsLoginNotTheCashiersYes() throws Exception {
		DbQuery.execute(con, "update PaymentForm set AuthorizationRequired = 1 where Name = 'Przelew'", DbQuery.newParams(), "", false);
		VatInvoiceWindow window = window(invoiceForSampleReceipt(), new ArrayList<>());
		choose("Przelew");
		FutureTask<Boolean> authorized = new FutureTask<>(window::checkPaymentAuthorization);
		new Thread(authorized).start();
		JDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null && !authorized.isDone(); i++, Thread.sleep(100))
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		assertTrue(dialog != null, "no login was asked");
		List<JTextField> fields = new ArrayList<>();
		collect(dialog.getContentPane(), JTextField.class, fields);
		fields.get(0).setText("kasjer");
		fields.get(1).setText("1234");
		List<JButton> buttons = new ArrayList<>();
		collect(dialog.getContentPane(), JButton.class, buttons);
		javax.swing.SwingUtilities.invokeAndWait(buttons.get(0)::doClick);
		assertEquals(false, authorized.get(10, java.util.concurrent.TimeUnit.SECONDS), "a cashier can't authorize the form");
	}

	private static <T> void collect(Container container, Class<T> type, List<T> found) {
		for (java.awt.Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				collect((Container) c, type, found);
		}
	}

	@Test
	void zatwierdzSavesAnInvoicePaidInTheReceiptsOwnForm() throws Exception {
		ReceiptInvoice invoice = invoiceForSampleReceipt();
		VatInvoiceWindow window = window(invoice, new ArrayList<>());
		choose("Gotówka");
		window.termField.setText("0");
		window.acceptButton.doClick();

		assertTrue(invoice.getDocumentNumber().startsWith("FV/"), invoice.getDocumentNumber());
	}

	@Test
	void aLetterTypedInTheCommentFieldIsTheFieldsAndClicksNoButton() throws Exception {
		VatInvoiceWindow window = window(invoiceForSampleReceipt(), new ArrayList<>());
		window.applyParams();
		List<String> clicked = new ArrayList<>();
		window.changeRecipientButton.addActionListener(e -> clicked.add("Zmień odbiorcę"));
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(new java.awt.event.KeyEvent(window.commentField,
				java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_O, 'o'));
		window.releaseShortcuts();
		assertEquals(List.of(), clicked);
	}
}
