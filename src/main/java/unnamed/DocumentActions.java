package unnamed;

import java.nio.file.AccessDeniedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Operacje na dokumencie wybranej zakładki okna głównego (tabela PosDocument bazy lokalnej).
 * Stany: otwarty i bufor (szkic) można zmieniać; zatwierdzony, zakończony i anulowany już nie.
 * Zatwierdzony i zakończony można otworzyć ponownie; anulowanego ani zakończonego nie można
 * anulować. Pierwszy wydruk jest oryginałem, każdy następny kopią.
 */
final class DocumentActions {

	static final String TITLE = "Dokument";
	static final String NO_DOCUMENT = "Brak otwartego dokumentu";

	private static final String COLUMNS = "DocId, DocumentType, DocNr, State, Note, PrintCount, Created";

	private DocumentActions() {
	}

	// ----- commands

	/** Zakłada nowy dokument podanego typu i otwiera go w nowej zakładce. */
	static void createDocument(BaseMainAppFrame frame, int type) {
		try {
			DbConnection con = connection();
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("type", type));
			DataRow next = DbQuery.queryOne(con, "select coalesce(max(Number), 0) + 1 as Next from PosDocument where DocumentType = :type", params, null, false);
			int number = next.getInteger("Next");
			params.add(DbQuery.intParam("number", number));
			params.add(DbQuery.stringParam("docNr", type + "/" + number));
			int id = DbQuery.execute(con, "insert into PosDocument (DocumentType, Number, DocNr) values (:type, :number, :docNr)", params, con.getIdentitySql(), false);
			open(frame, load(id));
		} catch (DocumentAccessException | ImportException | DataException e) {
			frame.showExceptionError(TITLE, "Nie można założyć dokumentu typu " + type + ": " + e.getMessage(), e);
		}
	}

	/** Zapisuje uwagi dokumentu i oznacza go jako bufor; close zamyka też zakładkę. */
	static void saveDraft(BaseMainAppFrame frame, boolean close) {
		DocumentContainer tab = current(frame);
		if (tab == null) {
			frame.showError(TITLE, NO_DOCUMENT);
			return;
		}
		change(frame, tab, DocumentModel.DRAFT, close);
	}

	/** Zatwierdza dokument (bez dalszych zmian); close zamyka też zakładkę. */
	static void confirmDocument(BaseMainAppFrame frame, boolean close) {
		DocumentContainer tab = current(frame);
		if (tab == null) {
			frame.showError(TITLE, NO_DOCUMENT);
			return;
		}
		change(frame, tab, DocumentModel.CONFIRMED, close);
	}

	/** Kończy dokument i zamyka jego zakładkę. */
	static void finishDocument(BaseMainAppFrame frame) throws DocumentAccessException {
		DocumentContainer tab = required(frame);
		DocumentModel document = tab.getDocument();
		if (document.state == DocumentModel.FINISHED || document.state == DocumentModel.CANCELLED) {
			frame.showError(TITLE, "Dokument " + document.number + " jest " + DocumentModel.stateName(document.state));
			return;
		}
		store(document, DocumentModel.FINISHED);
		tab.close(true);
	}

	/** Po potwierdzeniu anuluje dokument i zamyka jego zakładkę. */
	static void cancelDocument(BaseMainAppFrame frame) throws DocumentAccessException {
		DocumentContainer tab = required(frame);
		DocumentModel document = tab.getDocument();
		if (document.state == DocumentModel.FINISHED || document.state == DocumentModel.CANCELLED) {
			frame.showError(TITLE, "Dokumentu " + document.number + " nie można anulować: jest " + DocumentModel.stateName(document.state));
			return;
		}
		if (frame.askYesNo(TITLE, "Anulować dokument " + document.number + "?") != Answer.YES) {
			return;
		}
		store(document, DocumentModel.CANCELLED);
		tab.close(true);
	}

	/** Zamyka zakładkę dokumentu; niezapisane uwagi zapisuje po potwierdzeniu. */
	static void closeDocument(BaseMainAppFrame frame) throws DocumentAccessException {
		DocumentContainer tab = required(frame);
		DocumentModel document = tab.getDocument();
		if (document.changed && document.isEditable()
				&& frame.askYesNo(TITLE, "Zapisać zmiany dokumentu " + document.number + "?") == Answer.YES) {
			store(document, DocumentModel.DRAFT);
		}
		tab.close(false);
	}

	/** Otwiera ponownie (do zmian) dokument zatwierdzony albo zakończony. */
	static void reopenDocument(BaseMainAppFrame frame) {
		DocumentContainer tab = current(frame);
		if (tab == null) {
			frame.showError(TITLE, NO_DOCUMENT);
			return;
		}
		DocumentModel document = tab.getDocument();
		if (document.state != DocumentModel.CONFIRMED && document.state != DocumentModel.FINISHED) {
			frame.showError(TITLE, "Dokument " + document.number + " jest " + DocumentModel.stateName(document.state)
					+ "; ponownie otworzyć można dokument zatwierdzony albo zakończony");
			return;
		}
		try {
			store(document, DocumentModel.OPEN);
			tab.show(load(document.id));
		} catch (DocumentAccessException e) {
			frame.showExceptionError(TITLE, e.getMessage(), e);
		}
	}

	/** Drukuje dokument na drukarce programu; copy albo wcześniejszy wydruk daje kopię. */
	static void printDocument(BaseMainAppFrame frame, boolean copy) {
		DocumentContainer tab = current(frame);
		if (tab == null) {
			frame.showError(TITLE, NO_DOCUMENT);
			return;
		}
		DocumentModel document = tab.getDocument();
		try {
			FiscalPrinterApi printer = printer();
			int width = printer.getLineLength();
			printer.printLines(printout(document, copy || document.printCount > 0, width), line('=', width));
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("id", document.id));
			DbQuery.execute(connection(), "update PosDocument set PrintCount = PrintCount + 1 where DocId = :id", params, (String) null, false);
			tab.show(load(document.id));
		} catch (DocumentAccessException | FiscalPrinterException | ImportException | DataException e) {
			frame.showExceptionError(TITLE, "Błąd wydruku dokumentu " + document.number + ": " + e.getMessage(), e);
		}
	}

	/** Drukuje zestawienie dokumentów bazy: liczba dokumentów każdego typu w każdym stanie. */
	static void printSummary(BaseMainAppFrame frame) {
		try {
			FiscalPrinterApi printer = printer();
			int width = printer.getLineLength();
			printer.printLines(summary(width), line('=', width));
		} catch (DocumentAccessException | FiscalPrinterException | DataException e) {
			frame.showExceptionError(TITLE, "Błąd wydruku zestawienia: " + e.getMessage(), e);
		}
	}

	// ----- documents

	/** Otwiera dokument w nowej zakładce okna. */
	static void open(BaseMainAppFrame frame, DocumentModel document) {
		frame.showTabAndGetIndex(new DocumentContainer(frame, document), true);
	}

	/** Otwiera dostawę zewnętrzną o podanym identyfikatorze ("12" albo "1:12"). */
	static void openExternalDelivery(String docId, BaseMainAppFrame frame) throws DocumentAccessException {
		openStored(docId, frame);
	}

	/** Otwiera zamówienie zewnętrzne o podanym identyfikatorze (wartość kolumny DocId listy). */
	static void openExternalOrder(Object docId, BaseMainAppFrame frame) throws DocumentAccessException {
		openStored(String.valueOf(docId), frame);
	}

	/** Otwiera zamówienie od odbiorcy odczytane z bazy lokalnej albo z bazy zaplecza. */
	static void openCustomerOrder(DataRow document, BaseMainAppFrame frame, boolean remote) {
		open(frame, new DocumentModel(document));
	}

	/**
	 * Otwiera fakturę do korekty i jej korektę. Faktura już wcześniej sprowadzona, której korekta
	 * została zatwierdzona albo zakończona, nie daje kolejnej korekty.
	 */
	static void openInvoice(DataRow document, BaseMainAppFrame frame, boolean fromRemote) throws AccessDeniedException {
		DocumentModel invoice = new DocumentModel(document);
		if (!fromRemote && (invoice.state == DocumentModel.CONFIRMED || invoice.state == DocumentModel.FINISHED)) {
			throw new AccessDeniedException("Faktura " + invoice.number + " ma już korektę (" + DocumentModel.stateName(invoice.state) + ")");
		}
		open(frame, invoice);
		CorrectionEditor.open(frame, invoice);
	}

	/** Nazwa i zawartość dokumentu danego rodzaju, jak pokazuje go widok. */
	static DeliveryParams getDeliveryParams(DocumentKind kind) {
		switch (kind) {
			case EXTERNAL_DELIVERY: return new DeliveryParams("Dostawa zewnętrzna", "Towary przyjęte od dostawcy");
			case INTERNAL_DELIVERY: return new DeliveryParams("Dostawa wewnętrzna", "Towary przyjęte z innego magazynu");
			case RECLAMATION: return new DeliveryParams("Reklamacja", "Towary zwrócone dostawcy");
			case WASTE: return new DeliveryParams("Odpad", "Towary wycofane ze sprzedaży");
			default: return new DeliveryParams(TITLE, "");
		}
	}

	/** Sprawdza dokument odczytany z bazy przed otwarciem: brak wiersza to brak dokumentu. */
	static void prepareDocument(DataRow document) throws DocumentAccessException {
		if (document == null) {
			throw new DocumentAccessException("Brak dokumentu w bazie", null);
		}
	}

	private static void openStored(String docId, BaseMainAppFrame frame) throws DocumentAccessException {
		connection();
		DataRow row = AppLauncher.getDataManager().loadDocument(docId, null);
		if (row == null) {
			throw new DocumentAccessException("Brak dokumentu o identyfikatorze " + docId, null);
		}
		new DbDocumentOpener(index -> new DocumentModel(row), frame).openDocument(0);
	}

	static DocumentModel load(int id) throws DocumentAccessException {
		try {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("id", id));
			DataRow row = DbQuery.queryOne(connection(), "select " + COLUMNS + " from PosDocument where DocId = :id", params, null, false);
			if (row == null) {
				throw new DocumentAccessException("Brak dokumentu o identyfikatorze " + id, null);
			}
			return new DocumentModel(row);
		} catch (DataException e) {
			throw new DocumentAccessException("Błąd odczytu dokumentu " + id + ": " + e.getMessage(), e);
		}
	}

	/** Zapisuje uwagi i nowy stan dokumentu. */
	static void store(DocumentModel document, int state) throws DocumentAccessException {
		try {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("id", document.id));
			params.add(DbQuery.intParam("state", state));
			params.add(DbQuery.stringParam("note", document.note));
			DbQuery.execute(connection(), "update PosDocument set State = :state, Note = :note, LastUpdate = localtimestamp where DocId = :id", params, (String) null, false);
			document.state = state;
			document.changed = false;
		} catch (ImportException | DataException e) {
			throw new DocumentAccessException("Błąd zapisu dokumentu " + document.number + ": " + e.getMessage(), e);
		}
	}

	/** Wiersze zapytania w kolejności kolumn. */
	static List<Object[]> query(String sql, ArrayList params, String[] columns) throws DocumentAccessException {
		try {
			List<Object[]> rows = new ArrayList<>();
			RecordCursor cursor = DbQuery.query(connection(), sql, params, null, false);
			while (cursor.hasNext()) {
				DataRow row = cursor.next();
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = row.getObject(columns[i]);
				}
				rows.add(values);
			}
			return rows;
		} catch (DataException e) {
			throw new DocumentAccessException("Błąd odczytu listy dokumentów: " + e.getMessage(), e);
		}
	}

	static DbConnection connection() throws DocumentAccessException {
		DbConnection con = AppLauncher.localDatabase();
		if (con == null) {
			throw new DocumentAccessException("Brak połączenia z bazą danych", null);
		}
		return con;
	}

	private static FiscalPrinterApi printer() throws DocumentAccessException {
		FiscalPrinterApi printer = AppLauncher.getFiscalPrinter();
		if (printer == null) {
			throw new DocumentAccessException("Brak drukarki", null);
		}
		return printer;
	}

	/** Dokument wybranej zakładki okna albo null. */
	static DocumentContainer current(BaseMainAppFrame frame) {
		if (frame.getTabCount() == 0) {
			return null;
		}
		DialogWindow selected = frame.getUiController().getSelectedDialog();
		return selected instanceof DocumentContainer ? (DocumentContainer) selected : null;
	}

	private static DocumentContainer required(BaseMainAppFrame frame) throws DocumentAccessException {
		DocumentContainer tab = current(frame);
		if (tab == null) {
			throw new DocumentAccessException(NO_DOCUMENT, null);
		}
		return tab;
	}

	private static void change(BaseMainAppFrame frame, DocumentContainer tab, int state, boolean close) {
		DocumentModel document = tab.getDocument();
		if (!document.isEditable()) {
			frame.showError(TITLE, "Dokument " + document.number + " jest " + DocumentModel.stateName(document.state) + " i nie można go zmienić");
			return;
		}
		try {
			store(document, state);
			if (close) {
				tab.close(true);
			} else {
				tab.show(load(document.id));
			}
		} catch (DocumentAccessException e) {
			frame.showExceptionError(TITLE, e.getMessage(), e);
		}
	}

	// ----- printouts

	static String[] printout(DocumentModel document, boolean copy, int width) {
		List<String> lines = new ArrayList<>();
		lines.add(center("DOKUMENT " + document.number, width));
		if (copy) {
			lines.add(center("KOPIA", width));
		}
		lines.add(line('-', width));
		lines.add(pair("Typ", String.valueOf(document.type), width));
		lines.add(pair("Stan", DocumentModel.stateName(document.state), width));
		if (document.created != null) {
			lines.add(pair("Utworzony", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(document.created), width));
		}
		lines.add(pair("Wydruk", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), width));
		if (!document.note.isEmpty()) {
			lines.add(line('-', width));
			for (String text : document.note.split("\n")) {
				for (int i = 0; i < text.length(); i += width) {
					lines.add(text.substring(i, Math.min(text.length(), i + width)));
				}
			}
		}
		return lines.toArray(new String[0]);
	}

	static String[] summary(int width) throws DocumentAccessException {
		String[] columns = { "DocumentType", "State", "Quantity" };
		List<Object[]> rows = query("select DocumentType, State, count(*) as Quantity from PosDocument group by DocumentType, State order by DocumentType, State", DbQuery.newParams(), columns);
		List<String> lines = new ArrayList<>();
		lines.add(center("ZESTAWIENIE DOKUMENTÓW", width));
		lines.add(center(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), width));
		lines.add(line('-', width));
		long total = 0;
		for (Object[] row : rows) {
			int state = ((Number) row[1]).intValue();
			long count = ((Number) row[2]).longValue();
			total += count;
			lines.add(pair("Typ " + row[0] + ", " + DocumentModel.stateName(state), String.valueOf(count), width));
		}
		lines.add(line('-', width));
		lines.add(pair("Razem", String.valueOf(total), width));
		return lines.toArray(new String[0]);
	}

	private static String line(char c, int width) {
		return String.valueOf(c).repeat(Math.max(width, 1));
	}

	private static String center(String text, int width) {
		int pad = Math.max(0, (width - text.length()) / 2);
		return " ".repeat(pad) + text;
	}

	private static String pair(String label, String value, int width) {
		int gap = Math.max(1, width - label.length() - value.length());
		return label + " ".repeat(gap) + value;
	}
}
