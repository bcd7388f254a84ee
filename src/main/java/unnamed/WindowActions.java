package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Operacje okna głównego: okna numerowane, listy dokumentów, odświeżanie i czyszczenie zakładek.
 * Okno 8 to dziennik zdarzeń okna (komunikaty, pytania, otwierane okna).
 */
final class WindowActions {

	static final int JOURNAL_WINDOW = 8;

	private WindowActions() {
	}

	/**
	 * Wybrany plik JSON z dokumentem sprzedaży: paragon drukuje się na drukarce fiskalnej, faktura
	 * na drukarce dokumentów; błąd dokumentu pokazuje się w oknie.
	 */
	static void openJsonDocument(BaseMainAppFrame frame) {
		javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(new java.io.File("."));
		chooser.setFileFilter(new javax.swing.filechooser.FileNameExtensionFilter("Dokument JSON", "json"));
		if (chooser.showOpenDialog(frame) != javax.swing.JFileChooser.APPROVE_OPTION) {
			return;
		}
		java.io.File file = chooser.getSelectedFile();
		try {
			String text = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
			new FiscalDocumentProcessor(pl.com.galnolix.pcpos7.application.main.AppLauncher.logger(), file.getName(), new JsonObject(text)).process();
			frame.showInfoMessage("Dokument sprzedaży", "Dokument " + file.getName() + " został przetworzony");
		} catch (Exception ex) {
			pl.com.galnolix.pcpos7.application.main.AppLauncher.logger().log(Level.WARNING, "Dokument " + file.getName() + ": " + ex.getMessage(), ex);
			frame.showError("Dokument sprzedaży", ex.getMessage());
		}
	}

	/** Otwiera okno o podanym numerze w nowej zakładce. */
	static void openWindow(BaseMainAppFrame frame, int window) {
		if (window != JOURNAL_WINDOW) {
			frame.showError("Okno", "Nieznane okno " + window);
			return;
		}
		PickerRows rows = new PickerRows(new String[] { "Time", "Kind", "Text" }, new String[] { "Czas", "Rodzaj", "Treść" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() {
				List<Object[]> list = new ArrayList<>();
				for (EventJournal.Entry e : EventJournal.defaultFactory.getEntries()) {
					list.add(new Object[] { e.getTimeText(), e.kind, e.text });
				}
				return list;
			}
		};
		show(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Dziennik zdarzeń";
			}

			@Override
			public String getDescription() {
				return "Komunikaty, pytania i okna okna głównego, od najstarszych";
			}
		}, rows);
	}

	/**
	 * Otwiera listę dokumentów podanego typu; wybrany dokument otwiera się w nowej zakładce w widoku
	 * swojego rodzaju (DbDocumentOpener).
	 */
	static void openDocumentList(BaseMainAppFrame frame, int type) {
		PickerRows rows = new PickerRows(new String[] { "DocId", "DocNr", "State", "Created", "Note" },
				new String[] { "Id", "Numer", "Stan", "Utworzony", "Uwagi" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.intParam("type", type));
				List<Object[]> list = DocumentActions.query("select DocId, DocNr, State, Created, Note from PosDocument where DocumentType = :type order by DocId",
						params, new String[] { "DocId", "DocNr", "State", "Created", "Note" });
				for (Object[] row : list) {
					row[2] = DocumentModel.stateName(((Number) row[2]).intValue());
					row[3] = row[3] == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) row[3]);
				}
				return list;
			}
		};
		DbDocumentOpener opener = new DbDocumentOpener(row -> DocumentActions.load(((Number) rows.getValue(row, "DocId")).intValue()), frame);
		show(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Dokumenty typu " + type;
			}

			@Override
			public String getDescription() {
				return "Dokumenty typu " + type + " w bazie; Enter otwiera wybrany dokument";
			}

			@Override
			public void openDocument(int selectedRow) {
				opener.openDocument(selectedRow);
			}
		}, rows);
	}

	/**
	 * Otwiera listę dokumentów sprowadzonych z zewnątrz (z ExternalId): dostaw zewnętrznych (typ
	 * 1001) albo pozostałych, zamówień zewnętrznych; wybrany dokument otwiera się w nowej zakładce.
	 */
	static void openExternalList(BaseMainAppFrame frame, boolean deliveries) {
		PickerRows rows = new PickerRows(new String[] { "DocId", "DocNr", "ExternalId", "Created", "Note" },
				new String[] { "Id", "Numer", "Id zewnętrzne", "Utworzony", "Uwagi" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.intParam("type", 1001));
				List<Object[]> list = DocumentActions.query("select DocId, DocNr, ExternalId, Created, Note from PosDocument where ExternalId is not null and "
						+ (deliveries ? "DocumentType = :type" : "DocumentType <> :type") + " order by DocId",
						params, new String[] { "DocId", "DocNr", "ExternalId", "Created", "Note" });
				for (Object[] row : list) {
					row[3] = row[3] == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format((Date) row[3]);
				}
				return list;
			}
		};
		show(frame, deliveries ? new ExternalDeliveryPicker(rows, frame) : new ExternalOrderSelector(rows, frame), rows);
	}

	/**
	 * Otwiera listę dokumentów bazy zaplecza (tabela Dok): zamówień od odbiorców (typ 33) albo
	 * faktur VAT (typ 31) do korekty; wybrany dokument sprowadza się do bazy stanowiska i otwiera
	 * w nowej zakładce.
	 */
	static void openBackOfficeList(BaseMainAppFrame frame, boolean orders) {
		String[] columns = { "DokId", "NrDok", "Data", "Razem" };
		PickerRows rows = new PickerRows(columns, new String[] { "Id", "Numer", "Data", "Razem" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.intParam("type", orders ? 33 : 31));
				List<Object[]> list = DocumentActions.query("select DokId, NrDok, Data, Razem from Dok where TypDok = :type and Aktywny = 1 order by DokId", params, columns);
				for (Object[] row : list) {
					row[2] = row[2] == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format((Date) row[2]);
				}
				return list;
			}
		};
		show(frame, orders ? new CustomerOrderPicker(rows, true, frame, false) : new InvoicePicker(rows, frame), rows);
	}

	/**
	 * Otwiera listę dokumentów bazy zaplecza, które program importuje (faktury 1 i 33, zmiany cen 2,
	 * zwroty faktur 7, WZ 5, paragony 23, zamówienia internetowe 49, paragony zakupu 50, zwroty
	 * 80); Enter księguje wybrany dokument ponownie z jego pozycji i przelicza rozchody partii.
	 */
	static void openPostingList(BaseMainAppFrame frame) {
		String[] columns = { "DokId", "TypDok", "NrDok", "Razem" };
		PickerRows rows = new PickerRows(columns, new String[] { "Id", "Typ", "Numer", "Razem" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				return DocumentActions.query("select DokId, TypDok, NrDok, Razem from Dok where TypDok in (1, 2, 5, 7, 23, 33, 49, 50, 80) and Aktywny = 1"
						+ " order by DokId",
						DbQuery.newParams(), columns);
			}
		};
		show(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Księgowanie dokumentów zaplecza";
			}

			@Override
			public String getDescription() {
				return "Dokumenty bazy zaplecza; Enter księguje wybrany dokument i jego partie";
			}

			@Override
			public void openDocument(int selectedRow) {
				int docId = ((Number) data.getValue(selectedRow, "DokId")).intValue();
				DbConnection con = null;
				try {
					con = DocumentActions.connection();
					con.beginTransaction();
					String result = postStored(con, docId);
					con.commitTransaction();
					frame.showInfoMessage(getTitle(), result);
				} catch (Exception e) {
					if (con != null && con.isInTransaction()) con.rollbackTransaction();
					frame.showExceptionError(getTitle(), e.getMessage(), e);
				}
			}
		}, rows);
	}

	/**
	 * Księguje dokument bazy zaplecza ponownie z jego zapisanych pozycji przez import jego rodzaju
	 * (cena brutto pozycji, z ceny netto i stawki VAT pozycji u rodzajów zapisujących cenę netto, jako
	 * cena sprzedaży i zakupu, cena detaliczna towaru jako cena detaliczna) i
	 * przelicza rozchody partii; zwraca rozchody dokumentu.
	 */
	static String postStored(DbConnection con, int docId) throws ImportException, DataException {
		Document2 stored = Document2.findById(docId, con, false);
		if (stored == null) {
			throw new ImportException("Brak dokumentu o identyfikatorze " + docId);
		}
		ParamMap header = new ParamMap();
		header.put("MagId", Integer.valueOf(stored.getWarehouse()));
		header.put("IsPending", Integer.valueOf(0));
		header.put("TaxPayerExternalId", String.valueOf(stored.getContractorId()));
		header.put("TaxPayerPrintData", new ParamMap());
		header.put("CreationDateTime", stored.getDate() == null ? DateFormatter.now() : stored.getDate());
		DataList items = new DataList(ColumnType.STRUCT);
		for (Object o : DocLine.listByDoc(con, docId, false)) {
			DocLine line = (DocLine) o;
			ParamMap item = new ParamMap();
			item.put("TowId", Integer.valueOf(line.getTowId()));
			item.put("correcteddeliveryquantity", line.getIlosc().asBigDecimal());
			item.put("VatRateValue", new java.math.BigDecimal(line.getStawka()));
			// an invoice, a WZ, an order and a return keep the gross price of the line; the other kinds its net price
			boolean grossKept = stored.getType() == 1 || stored.getType() == 5 || stored.getType() == 7 || stored.getType() == 33 || stored.getType() == 80;
			java.math.BigDecimal gross = (grossKept ? line.getPrice()
					: line.getPrice().multiply(TNumbersFactory.createNumber(100 + line.getStawka())).moveDecimalPoint(-2)).asBigDecimal();
			item.put("SellPrice", gross);
			item.put("PurchasePriceBrutto", gross);
			item.put("Originaldeliveryquantity", line.getIlosc().asBigDecimal());
			item.put("ReceiptItemId", line.getReceiptItemId() != null ? line.getReceiptItemId() : Integer.valueOf(line.getKolejnosc()));
			DataRow goods = NextNumberGenerator.findProduct(line.getTowId(), con, false);
			java.math.BigDecimal retail = goods == null || goods.getDecimal("CenaDet") == null ? gross : goods.getDecimal("CenaDet");
			item.put("RetailPriceBrutto", retail);
			item.put("OldRetailPriceBrutto", retail);
			item.put("DiscountType", Integer.valueOf(0));
			item.put("calcType", Integer.valueOf(0));
			items.add(item);
		}
		header.put("DocItems", items);
		DocumentContext ctx = new DocumentContext(new DocumentContext.Settings(0, 0), new ParamMap(), null);
		BaseReceiptDocument doc;
		switch (stored.getType()) {
			case 1: doc = new ExtendedInvoiceDocument(con, docId, header, null, null, null, ctx, -1, false, null, null); break;
			case 2: doc = new PriceChangeDocument(docId, header, null, null, null, ctx, false); break;
			case 7: doc = new VatInvoiceReturn(docId, header, null, null, null, ctx, -1, false, 0); break;
			case 23: doc = new ReceiptDocument(docId, header, null, null, null, ctx); break;
			case 33: doc = new VatInvoiceDocument(docId, header, null, null, null, ctx, null, -1, false); break;
			case 49: doc = new WebOrderDocument(docId, header, null, null, null, ctx, null, Integer.valueOf(49)); break;
			case 50: doc = new PurchaseReceiptDocument(docId, header, null, null, null, ctx); break;
			case 80: doc = new ReturnDocument(docId, header, null, null, null, ctx, -1, false); break;
			default: doc = new WzDocument(docId, header, null, null, null, ctx, -1, false);
		}
		doc.importDocument(con, true);
		StringBuilder result = new StringBuilder("Zaksięgowano dokument " + docId + ". Partie:");
		for (Object o : BatchRelease.listByDoc(con, Integer.valueOf(docId), false)) {
			BatchRelease release = (BatchRelease) o;
			result.append("\npozycja ").append(release.getKolejnosc()).append(", towar ").append(release.getTowId()).append(", partia ")
					.append(release.getPMId()).append(": ").append(release.getIloscPrt().toStringFormatted("0.####"));
		}
		return result.toString();
	}

	/**
	 * Otwiera listę wzorców przesunięć (towar przychodu i rozchodu); wybór zapisuje z wybranego
	 * wzorca dokument receptury (typ 25) w bazie zaplecza.
	 */
	static void openPatternList(BaseMainAppFrame frame) {
		PatternLinesTableModel[] model = new PatternLinesTableModel[1];
		List<Integer> ids = new ArrayList<>();
		PickerRows rows = new PickerRows(new String[] { "Lp", "Name", "Income", "Outcome", "Quantity" },
				new String[] { "L.P.", "Nazwa wzorca", "Przychód", "Rozchód", "Ilość" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				try {
					ids.clear();
					model[0] = new PatternLinesTableModel(frame, loadPatterns(DocumentActions.connection(), ids));
				} catch (ImportException e) {
					throw new DocumentAccessException("Błąd odczytu wzorców: " + e.getMessage(), e);
				}
				List<Object[]> list = new ArrayList<>();
				for (int i = 0; i < model[0].getRowCount(); i++) {
					list.add(new Object[] { model[0].getValueAt(i, 0), model[0].getValueAt(i, 1), model[0].getValueAt(i, 2),
							model[0].getValueAt(i, 3), model[0].getValueAt(i, 4) });
				}
				return list;
			}
		};
		show(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return model[0] == null ? LocalizedStrings.getBundle().getString("TMiniMarketFunctions.Wybierz_wzorzec_przesuniecia") : model[0].getPatternTitle();
			}

			@Override
			public String getDescription() {
				return "Wzorce przesunięć towarów; Enter zapisuje recepturę z wybranego wzorca";
			}

			@Override
			public void openDocument(int selectedRow) {
				model[0].selectRow(selectedRow);
				DbConnection con = null;
				try {
					con = DocumentActions.connection();
					con.beginTransaction();
					DataRow saved = saveRecipe(con, ids.get(selectedRow).intValue(), model[0].getSelectedRow().getName());
					con.commitTransaction();
					frame.showInfoMessage(getTitle(), "Wzorzec " + model[0].getSelectedRow().getName() + ": zapisano recepturę, dokument "
							+ saved.getString("ExtDokId"));
				} catch (Exception e) {
					if (con != null && con.isInTransaction()) con.rollbackTransaction();
					frame.showExceptionError(getTitle(), e.getMessage(), e);
				}
			}
		}, rows);
	}

	/**
	 * Wzorce, w których towar przychodu występuje tylko raz, w kolejności ich numerów: towar
	 * przychodu, pierwszy towar rozchodu, ilość przychodu i jej wartość w cenie ewidencyjnej.
	 */
	static PatternRow[] loadPatterns(DbConnection con, List<Integer> ids) throws ImportException {
		ArrayList<PatternRow> result = new ArrayList<>();
		for (Object entry : new java.util.TreeMap(ReceiptRepository.loadPatternsByProduct(con, false)).values()) {
			ids.add(((PatternEntry) entry).getPatternId());
			DataRow pattern = ReceiptRepository.loadPattern(((PatternEntry) entry).getPatternId().intValue(), 1, con, false);
			DataRow income = pattern.getRow("TowarPrzych");
			DataList outcome = pattern.getList("Pozycje");
			INumber quantity = TNumbersFactory.createNumber(income.getDecimal("quantity"));
			result.add(new PatternRow(pattern.getString("Nazwa"), patternItem(income),
					outcome.size() > 0 ? patternItem((DataRow) outcome.get(0)) : null, quantity,
					quantity.multiply(TNumbersFactory.createNumber(income.getDecimal("CenaEw") == null ? java.math.BigDecimal.ZERO : income.getDecimal("CenaEw"))).round(2)));
		}
		return result.toArray(new PatternRow[0]);
	}

	/**
	 * Zapisuje z wzorca dokument receptury (typ 25, magazyn 1, data dzisiejsza): towar przychodu w
	 * koszcie składników i składniki rozchodu w ich ilościach i cenach; tytułem jest nazwa wzorca.
	 */
	static DataRow saveRecipe(DbConnection con, int patternId, String title) throws ImportException, ReceiptException {
		DataRow pattern = ReceiptRepository.loadPattern(patternId, 1, con, false);
		DataList income = new DataList(ColumnType.STRUCT);
		income.add(recipeRow(pattern.getRow("TowarPrzych"), 1));
		DataList lines = new DataList(ColumnType.STRUCT);
		DataList outcome = pattern.getList("Pozycje");
		for (int i = 0; i < outcome.size(); i++) {
			lines.add(recipeRow((DataRow) outcome.get(i), i + 2));
		}
		ParamMap recipe = new ParamMap();
		recipe.put("TowaryPrzych", income);
		recipe.put("pozycje", lines);
		recipe.put("CenySpBrutto", Integer.valueOf(1));
		InvoiceDocument doc = new InvoiceDocument(recipe);
		doc.setPaymentForm(DateFormatter.today());
		return ReceiptRepository.saveReceipt(0, 1, 1, doc, title, 1, "", con, new AppLogger(WindowActions.class), 1, 1);
	}

	private static ParamMap recipeRow(DataRow product, int receiptItemId) {
		ParamMap row = AppContext2.toParamMap(product);
		row.put("receiptitemid", Integer.valueOf(receiptItemId));
		INumber price = TNumbersFactory.createNumber(product.getDecimal("CenaDet") == null ? java.math.BigDecimal.ZERO : product.getDecimal("CenaDet"));
		row.put("CenaDet", price.asBigDecimal());
		row.put("CalculatedNettoFromPos", price.multiply(TNumbersFactory.createNumber(product.getDecimal("quantity")).abs()).asBigDecimal());
		row.put("Stawka", product.getDecimal("Stawka") == null ? java.math.BigDecimal.ZERO : product.getDecimal("Stawka"));
		row.put("TypTowaru", product.getInteger("TypTowaru") == null ? Integer.valueOf(0) : product.getInteger("TypTowaru"));
		row.put("islotstoreclear", Boolean.FALSE);
		row.put("islotclear", Boolean.FALSE);
		return row;
	}

	private static PatternRow.Item patternItem(DataRow product) {
		return new PatternRow.Item(ContextHolder.getInstance().getHeader(product.getInteger("towid").intValue()), product.getString("Nazwa"));
	}

	/** Otwiera listę formuł (receptur); wybór pokazuje nazwę wybranej formuły. */
	static void openFormulaList(BaseMainAppFrame frame) {
		FormulaTableModel[] model = new FormulaTableModel[1];
		PickerRows rows = new PickerRows(new String[] { "Lp", "Name" }, new String[] { "LP", "Nazwa" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() {
				model[0] = new FormulaTableModel(frame);
				List<Object[]> list = new ArrayList<>();
				for (int i = 0; i < model[0].getRowCount(); i++) {
					list.add(new Object[] { model[0].getValueAt(i, 0), model[0].getValueAt(i, 1) });
				}
				return list;
			}
		};
		show(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Formuły";
			}

			@Override
			public String getDescription() {
				return "Formuły (receptury) w bazie; Enter wybiera formułę";
			}

			@Override
			public void openDocument(int selectedRow) {
				model[0].selectRow(selectedRow);
				frame.showInfo("Formuły", "Wybrana formuła: " + model[0].getSelectedFormula().getName());
			}
		}, rows);
	}

	/**
	 * Pokazuje listę wyboru w nowej zakładce; bez listy (null) pokazuje menu list dokumentów:
	 * typy dokumentów w bazie z ich liczbą.
	 */
	static void showPicker(BaseMainAppFrame frame, ListPickerBase picker) {
		if (picker != null) {
			frame.showTabAndGetIndex(new PickerPanel(picker), true);
			return;
		}
		PickerRows rows = new PickerRows(new String[] { "DocumentType", "Quantity" }, new String[] { "Typ dokumentu", "Liczba" }) {
			private static final long serialVersionUID = 1L;

			@Override
			List<Object[]> read() throws DocumentAccessException {
				return DocumentActions.query("select DocumentType, count(*) as Quantity from PosDocument group by DocumentType order by DocumentType",
						DbQuery.newParams(), new String[] { "DocumentType", "Quantity" });
			}
		};
		show(frame, new ListPickerBase(rows) {
			@Override
			public String getTitle() {
				return "Listy dokumentów";
			}

			@Override
			public String getDescription() {
				return "Typy dokumentów w bazie; Enter otwiera listę dokumentów wybranego typu";
			}

			@Override
			public void openDocument(int selectedRow) {
				openDocumentList(frame, ((Number) data.getValue(selectedRow, "DocumentType")).intValue());
			}
		}, rows);
	}

	private static void show(BaseMainAppFrame frame, ListPickerBase picker, PickerRows rows) {
		try {
			rows.reload();
		} catch (DocumentAccessException e) {
			frame.showExceptionError(picker.getTitle(), e.getMessage(), e);
			return;
		}
		showPicker(frame, picker);
	}

	/** Zamyka wszystkie zakładki; gdy któryś dokument ma niezapisane zmiany, najpierw pyta. */
	static void clear(BaseMainAppFrame frame) {
		int count = frame.getTabCount();
		for (int i = 0; i < count; i++) {
			DialogWindow window = frame.getUiController().getDialog(i);
			if (window instanceof DocumentContainer && ((DocumentContainer) window).getDocument().changed) {
				if (frame.askYesNo("Okno", "Niezapisane zmiany dokumentów zostaną utracone. Zamknąć wszystkie zakładki?") != Answer.YES) {
					return;
				}
				break;
			}
		}
		while (frame.getTabCount() > 0) {
			frame.getUiController().removeDialog(frame.getTabCount() - 1);
		}
	}

	/** Wczytuje dane wybranej zakładki ponownie; quiet - błąd trafia tylko do logu. */
	static void refresh(BaseMainAppFrame frame, boolean quiet) {
		if (frame.getTabCount() == 0) {
			return;
		}
		DialogWindow window = frame.getUiController().getSelectedDialog();
		try {
			window.refresh(true);
		} catch (DialogException e) {
			if (quiet) {
				frame.getLogger().log(Level.WARNING, "Odświeżanie: " + e.getMessage());
			} else {
				frame.showExceptionError("Odświeżanie", e.getMessage(), e);
			}
		}
	}

	/** Zamyka wszystkie zakładki bez pytania i zakłada interfejs okna od nowa (menu, tytuł, panel). */
	static void reset(BaseMainAppFrame frame) {
		frame.closeUiEnvironment();
		frame.applyUiEnvironment();
		frame.resumeUi();
	}

	/** Wczytuje dane wszystkich zakładek ponownie; błędy pokazuje razem (quiet - tylko w logu). */
	static void synchronize(BaseMainAppFrame frame, boolean quiet) {
		List<String> errors = new ArrayList<>();
		int count = frame.getTabCount();
		for (int i = 0; i < count; i++) {
			DialogWindow window = frame.getUiController().getDialog(i);
			try {
				window.refresh(true);
			} catch (DialogException e) {
				errors.add(e.getMessage());
			}
		}
		if (!errors.isEmpty() && quiet) {
			frame.getLogger().log(Level.WARNING, "Synchronizacja: " + errors);
		} else if (!errors.isEmpty()) {
			frame.showErrorList("Synchronizacja", "Nie wszystkie zakładki udało się odświeżyć", errors);
		}
	}

	/** After a failed printout: the receipts with their invoices, where the document is printed again. */
	public static void openReceiptList(DocumentHeader document, BaseMainAppFrame frame, WindowOwner owner) {
		ReceiptListWindow.open(frame);
	}
}
