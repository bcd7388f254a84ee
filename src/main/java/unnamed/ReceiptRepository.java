/*
 * Reads pattern definitions and saves receipts as documents with their lines, attributes and chain
 * links. loadPatternsByProduct picks, for each pattern, a product that belongs to no other
 * pattern, and loadPattern reads one pattern through PatternRecordMapper. saveReceipt first runs
 * distributeAmounts, which writes lot order, prices and values back into each income item, and
 * only then builds the rows with buildReceiptRows, which reads those values, so this order is
 * required. For an existing document it clears related tables and deletes lines that are no longer
 * present. saveReceipt never closes the connection itself.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Obsługa bazy danych operacji na zeszytach
 */
public class ReceiptRepository {

	/**
	 * loadPatternsByProduct binds :plus and :minus to 0, so only positions with a positive
	 * iloscplus and a zero iloscMinus come back, one row per position.
	 */
	final static private String patternsQuery() {
		/* Return SQL query for creating patterns list
		*/
		return "" +
			"  SELECT Wzorzec.*, pozwz.wzid AS wzid , pozwz.towid  AS towid " +
			 "  FROM pozwz JOIN Wzorzec on(Wzorzec.wzid = pozwz.wzid) "+
			 "  WHERE pozwz.iloscplus > :plus AND pozwz.iloscMinus = :minus"
		;		
	}
	
	/**
	 * The left join keeps a pattern without positions as a single row whose position columns are
	 * null; the single ? is bound by DbQuery.filter(1, patternId).
	 */
	final static private String patternByIdQuery() {
		/* Return SQL query for reading a single pattern with its positions
		*/
		return "" + 
				"select  wzorzec.*, pozwz.kolejnosc , pozwz.towid , pozwz.iloscplus,pozwz.iloscminus  " +
				"from wzorzec " +
				"left join pozwz on(wzorzec.wzid = pozwz.wzid) " +
				"where wzorzec.wzid  = ?"
		;		
	}
	
	/** Zwraca tablicę haszy Wzorzec : PatternEntry
	 * 
	 * @param conn
	 * @param dispose
	 * @return
	 */
	public static HashMap loadPatternsByProduct(DbConnection conn, boolean dispose)  {
		// The map is keyed by pattern id, and each value is a PatternEntry for a product that
		// appears in exactly one returned row. For example, pattern 5 holding products 10
		// (automatyczny 0) and 11 (automatyczny 1), each in no other pattern, maps 5 to the entry
		// for product 11.
		try {
			ArrayList params= DbQuery.createParams();
			params.add(DbQuery.param("plus", 0));
			params.add(DbQuery.param("minus", 0));
			
			RecordCursor cursor = DbQuery.execute(conn, 
				patternsQuery(), 
				params,
				new PatternRowMapper(),
				false
			);
			
			// Najpierw pogrupuj wzorce wg towarów
			HashMap maps = new HashMap();
			while (cursor.hasNext()) {
				DataRow rec = cursor.next();
				
				Integer patternId = rec.getInt("wzid");
				Integer productId = rec.getInt("towid");
				Integer automatic = rec.getInt("automatyczny");
				
				PatternEntry entry = new PatternEntry(productId, patternId, automatic);
				// Entries are grouped by product id, and the list is put back on every row so that
				// a newly created list is stored.
				ArrayList arr = (ArrayList) maps.get(entry.getProductId());
				if (arr == null) arr = new ArrayList();
				arr.add(entry);
				maps.put(entry.getProductId(), arr);
			}
		
			cursor.close();
		
			// Następnie dla towarów występujących w dokładnie jednym wzorcu zbuduj
			// mapę wzorców, preferując wpisy automatyczne
		
			HashMap result = new HashMap();
		
			for (Iterator i = maps.values().iterator(); i.hasNext(); ) {
				ArrayList arr = (ArrayList) i.next();
				// A product found in two or more pattern rows is ambiguous and is left out
				// entirely.
				if (arr.size() != 1) continue;
				PatternEntry newEntry = (PatternEntry)arr.get(0);
			
				Integer id = newEntry.getPatternId();
			
				// When several products point to one pattern, the entry kept is the first
				// automatic one met, or the first met if none is automatic; which one is first
				// follows HashMap iteration order, which is not defined.
				if (result.containsKey(id)) {
					PatternEntry curEntry = (PatternEntry)result.get(id);
					if (curEntry.getAutomatic() == 1) continue;
					if (newEntry.getAutomatic() != 1) continue;
					result.put(id, newEntry);
				} else
					result.put(id, newEntry);
			}
		
			return result;
		}
		finally {
			// The connection is closed only when dispose is true, so a caller can keep using a
			// shared connection.
			if (dispose) conn.close();
		}
	}		

	/** Zwraca rekord wzorca o danym id
	 * 
	 * @param patternId
	 * @param priceLevel
	 * @param conn
	 * @param dispose
	 * @return
	 * @throws ImportException
	 */
	public static DataRow loadPattern(int patternId, int priceLevel, DbConnection conn, boolean dispose) throws ImportException {
		try {
			
			// The mapper runs its product and stock lookups on this same conn, and the finally
			// block closes it only after execute has returned.
			ArrayList columns = DbQuery.createParams();
			columns.add(DbQuery.filter(1, patternId));
		
			return DbQuery.execute(conn, 
					patternByIdQuery(), 
					columns,
					new PatternRecordMapper(conn, priceLevel),
				"TPcmReceptury.czytajWzorzec",
				false
			);
		} finally {
			if (dispose) conn.close();
		}
	}

	/**
	 * @param userId
	 * @param magId
	 * @param recType
	 * @param doc
	 * @param title
	 * @param dayNo
	 * @param userName
	 * @param conn
	 * @param logger
	 * @param taxRoundingMode
	 * @param amountRoundingMode
	 * @return <code>DokId</code> - Id zapisanego dokumentu;<br>
	 *         <code>ExtDokId</code> - Id dokumentu w postaci tekstowej;<br>
	 *         <code>DocItems</code> - struktura danych z pozycjami dokumentu receptury: ExtId, ReceiptItemId, TowId, TypPoz.<br>
	 * 
	 * @throws ReceiptException
	 * @throws ImportException 
	 */
	public static DataRow saveReceipt(
			int userId,
			int magId,
			int recType,
			InvoiceDocument doc, 
			String title,
			int dayNo,
			String userName,
			DbConnection conn,
			AppLogger logger,
			int taxRoundingMode,
			int amountRoundingMode)
		throws ReceiptException, ImportException {

		ParamMap result = new ParamMap();
		
		// Only the year, month and day of this value are kept, and the same date string goes to
		// data, datadod and datapom.
		DateTime datesource = doc.getPaymentForm();
		DateTime documentdate = DateFormatter.of(datesource.getYear(), datesource.getMonth(), datesource.getDay());

		int vatMod = VatCalc.compute(doc.getPaymentForm());
		
		// This must run before buildReceiptRows, because buildItemRow reads the lot order, lot
		// price, corrected price and lot value net that it sets on each income item.
		distributeAmounts(doc, taxRoundingMode, amountRoundingMode);

		// Zapisz dokument
		
		ParamMap paramMap = new ParamMap();
		paramMap.put("Uzid", userId);
		paramMap.put("Magid", magId);
		paramMap.put("data", documentdate.toSqlString());
		paramMap.put("datadod", documentdate.toSqlString());
		paramMap.put("datapom", documentdate.toSqlString());

		paramMap.put("kolejnywdniu", dayNo);
		paramMap.put("Param6", vatMod);
		paramMap.put("typDok", 25);
		paramMap.put("poziomcen", doc.typeCode());
		
		// Each header amount column takes one document total; razem holds vatTotal plus
		// exciseTotal, the sum of the netto and podatek values.
		paramMap.put("netto", doc.vatTotal().asBigDecimal());
		paramMap.put("podatek", doc.exciseTotal().asBigDecimal());
		paramMap.put("nettodet", doc.grossTotal().asBigDecimal());
		paramMap.put("podatekdet", doc.taxTotal().asBigDecimal());
		paramMap.put("nettomag", doc.discountTotal().asBigDecimal());
		paramMap.put("podatekmag", doc.netTotal().asBigDecimal());
		paramMap.put("razem", doc.vatTotal().add(doc.exciseTotal()).asBigDecimal());
		paramMap.put("kwota1", doc.taxableTotal().asBigDecimal());
		paramMap.put("kwota2", doc.rebateBase().asBigDecimal());
		paramMap.put("kwota3", doc.marginTotal().asBigDecimal());
		paramMap.put("kwota4", doc.discountedTotal().asBigDecimal());
		paramMap.put("CenySpBrutto", doc.isGrossSpecialPrice() ? 1 : 0); 
		
		paramMap.put("Opcja1", doc.getConnectedFlag());
			
		// Przetworzenie pozycji zeszytu na format używalny przy zapisie do bazy
		Iterator rows = buildReceiptRows(doc);

		// The grouping by rate is what DocumentLinks.updateLinks receives for both new and
		// existing documents.
		DataList consumerTaxRates = doc.groupedByRate();
		
		boolean isNewDoc = true;
		
		// A non-null getDiscountId marks an update of the existing document with that id, and its
		// related tables are cleared before anything is rewritten.
		if (doc.getDiscountId() != null) {
			isNewDoc = false;

			String message = "Operacja kasowania danych w tablicach powiązanych z dokumentem receptury: " +
					doc.getDiscountId();
			logger.log(Level.INFO, message);

			// Wyczyść powiązane tablice 			
			ReceiptCleaner.clean(doc.getDiscountId(), conn, false,
					false,
					true,
					false);
		} 
		
		int dokId = 0;

		// A new document gets its id from saveDocument, while an existing one passes its id as
		// DokId, ignores the return value and has its links cleared before they are rebuilt.
		if (doc.getDiscountId() == null) {
			dokId = DocumentRepository.saveDocument(paramMap, title, conn, userName, false, logger);
			DocumentLinks.updateLinks(consumerTaxRates, dokId, conn, false, logger, false);
		} else {			
			paramMap.put("DokId",	doc.getDiscountId());
			DocumentRepository.saveDocument(paramMap, title, conn, "", false, logger);
			DocumentLinks.clearLinks(doc.getDiscountId(), conn, false);
			DocumentLinks.updateLinks(consumerTaxRates, doc.getDiscountId(), conn, false, logger, false);
			dokId = doc.getDiscountId();
		}

		DataList docItems = new DataList(ColumnType.STRUCT);			
		
		
	
		if (isNewDoc) {
			// ----------------------------------- kod obsługujący nowy dokument -----------------			
			while (rows.hasNext()) {
			
				ParamMap row = (ParamMap)rows.next();
			
				// The document id is added here because the rows were built before the id was
				// known.
				row.put("dokid", dokId);
			
				// Utwórz dowolny typ pozycji na podstawie mapy wartości
				
				DocLine docRecord = DocumentItemFactory.create(row, logger);
				docRecord.save(true, conn , false);
				
				// Each saved line is reported in DocItems: ExtId is the 1-based Kolejnosc as text,
				// next to the receipt item id, product id and item type.
				ParamMap itemId = new ParamMap();
				itemId.put("ExtId", row.getInt("Kolejnosc").toString());
				itemId.put("ReceiptItemId", row.getInt("ReceiptItemId"));
				itemId.put("TowId", docRecord.getProductId());
				itemId.put("TypPoz", docRecord.getItemType());
				
				docItems.add(itemId);
			}		
		} else {

			// --------------------------- kod obsługujący istniejący dokument -------------------
						
			HashMap docRecordMap = new HashMap();
			// Each saved row removes its position id from this map, so afterwards only lines that
			// were not saved again remain and are deleted below; removing an id that is not there
			// does nothing.
			docRecordMap = DocLine.loadByDocument(dokId, conn, false);
			
			// zapisz elementy dokumentu na podstawie istniejących pozycji 
			
			while (rows.hasNext()) {					
					
				ParamMap row = (ParamMap)rows.next();					
				row.put("dokid", dokId);
					
				DocLine docRecord = DocumentItemFactory.create(row, logger);
				docRecord.save(true, conn, false);
				docRecordMap.remove(docRecord.getPositionId());
					
				ParamMap itemId = new ParamMap();				
				itemId.put("ExtId", row.getInt("Kolejnosc").toString());
				itemId.put("ReceiptItemId", row.getInt("ReceiptItemId"));				
				itemId.put("TowId", docRecord.getProductId());
				itemId.put("TypPoz", docRecord.getItemType());
								
				docItems.add(itemId);
			}															
			
			// skasuj elementy dokumentu, które nie pojawiły się w zeszycie				
				
			for (Iterator it = docRecordMap.keySet().iterator(); it.hasNext();) {
										
				Object entry = it.next();
				DocLine docRecord = (DocLine)docRecordMap.get(entry);					
										
				DocLine.delete(conn, docRecord.getDocumentId(), docRecord.getPositionId(), false);						
			}											
		}
						
	
		result.put("DokId", dokId);
		result.put("ExtDokId", Integer.toString(dokId));
		result.put("DocItems", docItems);
		
		// The status is set from the caller's recType only after all lines are saved.
		ReceiptStatus.setStatus(recType, dokId, conn, false);
		
		// Zapisz atrybuty receptury
		
		Integer formulaId = new Integer(0);

		// A formula comment is written as an attribute whose id is looked up under the Formula
		// config code; 71 is used when the lookup returns null.
		if (doc.getFormulaComment() != null) {
			
			HashMap formulaCodeDefs = FormulaLookup.loadTable(conn, false);
			formulaId = FormulaLookup.find(
					conn,				
					logger,
					ConfigKey.Formula.getCode(), 
					formulaCodeDefs);

			if (formulaId == null) {
				formulaId = 71;
			}
				
			DocumentAttributeWriter.writeAttribute(dokId, formulaId, doc.getFormulaComment(), conn, false);
		}		
		
		// The product label is written as attribute 72 unless the formula attribute above used id
		// 72; with no comment formulaId stays 0, so the label is written.
		if (formulaId != 72) {		 
			DocumentAttributeWriter.writeAttribute(dokId, 72, buildItemsLabel(doc, conn), conn, false);			
		} 
				
		// Zapisz powiązania z dokumentami rabatów
		
		for (Iterator it = doc.getSubIngredients().iterator() ; it.hasNext(); ) {
			// Each discount becomes the parent of this receipt in a chain link, and a kind-28
			// record holding the title is saved against the discount id.
			ReceiptDiscount discount = (ReceiptDiscount)it.next();
			
			ChainLink link1 = new ChainLink();
			link1.setParentId(Integer.valueOf(discount.getId()).intValue());
			link1.setChildId(dokId);
			link1.save(true, conn, false);
			
			DocRecord log1 = new DocRecord();
			log1.setRecordId(Integer.valueOf(discount.getId()).intValue());
			log1.setKind(28);
			log1.setValue(title);
			log1.save(true, conn, false);	
		}
			
		// Zapisz powiązanie z dokumentem powiązanym z zeszytem
		
		if (doc.getConnectedDocument() != null) {			
						
			ChainLink link = new ChainLink();
			link.setParentId(dokId);
			Integer prevDocId = null;
			try {
				// An id that cannot be parsed leaves prevDocId null, and then the link is not
				// saved.
				prevDocId = Integer.valueOf(doc.getConnectedDocument().getId());
			} catch (Throwable e) {
				
			}
			
			if (prevDocId != null) {
				link.setChildId(prevDocId.intValue());
				String info = "Dodanie wpisu w tablicy zależność dla receptury: " + doc.getDiscountId() + " [dokId = " + 
						dokId + " poprzedniDokId = " + link.getChildId() + "] ";
				logger.log(Level.INFO, info);
				link.save(true, conn, false);
			}
			
			// The kind-28 record holds the connected document's text and is written whether or not
			// the link was saved.
			DocRecord log1 = new DocRecord();
			log1.setRecordId(link.getId());
			log1.setKind(28);
			log1.setValue(doc.getConnectedDocument().getText());
			log1.save(true, conn, false);
			
			if (prevDocId != null) {
				
				// The kind-105 record keeps the connected id as text and is written only when that
				// id was parsed.
				DocRecord log2 = new DocRecord();
				log2.setRecordId(link.getId());
				log2.setKind(105);
				log2.setValue(prevDocId.toString());
				log2.save(true, conn, false);
			}			
		}
						
		return result;
	}
	
	/** Rozkłada kwoty na pozycje dokumentu
	 * 
	 * @param doc
	 * @param taxRoundingMode
	 * @param amountRoundingMode
	 */
	private static void distributeAmounts(InvoiceDocument doc, int taxRoundingMode, int amountRoundingMode) {
	
		
		// If either rounding mode equals 1, the tax amount is split across the items; otherwise
		// every income item is priced at its stock price.
		int ax = taxRoundingMode;
		int ay = amountRoundingMode;

		if (ax == 1 || ay == 1) {
			// The amount to split is taxableTotal minus vatTotal.
			INumber totalTaxAmount = doc.vatTotal().subtract(doc.taxableTotal()).negate();
			
			ArrayList taxParts = new ArrayList();
			
			// weź wartość podatku i podziel
			if (doc.getIncomeItems().size() == 1) {
				// A single income item takes the whole amount, so no rounding difference can
				// arise.
				taxParts.add(totalTaxAmount);
			} else {				
				INumber totalMargin = TNumbersFactory.ZERO;
				INumber sumQuant = TNumbersFactory.ZERO;
				boolean regular = true; // mamy z czym dzielić
				
				for(int j = 0; j < doc.getIncomeItems().size(); j++) {
					InvoiceItem item = (InvoiceItem)doc.getIncomeItems().get(j);

					INumber quant = item.getQuantity();
					sumQuant = sumQuant.add(quant);					
					totalMargin = totalMargin.add(item.getUnitPrice().multiply(item.getQuantity()));
					
					// One zero unit price switches the split from value shares to quantity shares.
					if (item.getUnitPrice().isZero()) regular = false;
				}
				
				INumber remainder = TNumbersFactory.ZERO;
				INumber maximum = TNumbersFactory.ZERO;
				int maxPos = -1;
					
				// For example, 10.00 over three items of equal value gives shares of 0.3333, each
				// part is 3.33 after rounding to 2 places, the parts add up to 9.99, and the
				// difference is 0.01.
				if (regular) {				
					for(int i = 0; i < doc.getIncomeItems().size(); i++) {
					
						InvoiceItem item = (InvoiceItem)doc.getIncomeItems().get(i);
						
						// udział pozycji w wartości, liczony z dokładnością do 4 miejsc
						INumber p = item.getUnitPrice().multiply(item.getQuantity()).divideStd(totalMargin, 4);
						INumber part = p.multiply(totalTaxAmount).round(2);
						
						taxParts.add(part);
						remainder = remainder.add(part);
						
						// The strict comparison keeps the earliest index among equal largest
						// parts, and maxPos stays -1 when no part is above zero.
						if (part.compareTo(maximum) > 0) {
							maximum = part;
							maxPos = i;
						}
					}					
				} else {
					for(int i = 0; i < doc.getIncomeItems().size(); i++) {
						INumber quant = ((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity();
						INumber p =  quant.divideStd(sumQuant, 4);
						INumber part = p.multiply(totalTaxAmount).round(2);
						
						taxParts.add(part);
						remainder = remainder.add(part);
						
						if (part.compareTo(maximum) > 0) {
							maximum = part;
							maxPos = i;
						}
					}					
				}
				
				// różnicę z zaokrągleń dolicz do największej części
				INumber diff = totalTaxAmount.subtract(remainder);
				if (maxPos < 0) {
					for (int i = 0; i < taxParts.size(); i++) {
						if (maxPos < 0 || ((INumber)taxParts.get(i)).compareTo((INumber)taxParts.get(maxPos)) < 0)
							maxPos = i;
					}
				}
				// In that example, the 0.01 difference goes to the first item, making it 3.34,
				// because ties keep the earliest largest part. When no part is above zero, the
				// difference goes to the most negative part, again keeping the earliest on ties.
				if (!diff.isZero() && (maxPos >= 0))
					taxParts.set(maxPos, ((INumber)taxParts.get(maxPos)).add(diff)); 
			}
			
			// For each item, the unit price is its tax part divided by its quantity to 4 places,
			// HALF_UP; a zero quantity keeps the existing lot price.
			for(int i = 0; i < doc.getIncomeItems().size(); i++) {

				int method = 0;
				
				INumber taxamount = (INumber)taxParts.get(i);
				INumber margin = ((InvoiceItem)doc.getIncomeItems().get(i)).getLotPrice();
				
				if (!((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity().isZero()) {
					margin = taxamount.divide(((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity(), 
							4, RoundingMode.HALF_UP);
				}
				
				INumber netto;
				INumber brutto;
				
				// Method 1 is chosen when that unit price times the quantity gives back the part
				// exactly, and method 2 stores the part itself as the value. For example, 10.00
				// over 4 gives 2.5 and method 1, while 10.00 over 3 gives 3.3333, which multiplies
				// back to 9.9999, so method 2 stores 10.00.
				if (margin.multiply(((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity()).
							compareTo(taxamount) ==0) {

					method = 1;
					netto = margin.multiply(((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity());					
					margin = TNumbersFactory.createNumber(margin);
					brutto = TNumbersFactory.createNumber(margin);
					
				} else {
					margin = TNumbersFactory.createNumber(margin);
					method = 2;
					netto = TNumbersFactory.createNumber(taxamount); 					
					// In method 2 the lot total holds the same 4-place quotient, or the lot price
					// when the quantity is zero.
					brutto =((InvoiceItem)doc.getIncomeItems().get(i)).getLotPrice();
					if (!((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity().isZero()) {
						brutto = taxamount.divide(((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity(), 
								4, RoundingMode.HALF_UP);
					}
					brutto = TNumbersFactory.createNumber(brutto);
				}
				
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotOrder(method);
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotValueNet(netto);
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotPrice(margin);
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotTotal(brutto);
				((InvoiceItem)doc.getIncomeItems().get(i)).setCorrectedPrice(brutto);
				
			}
								
		} else {				
			// Without rounding mode 1, each item gets lot order 1 and its stock price as lot
			// price, lot total and corrected price; its lot value net is the stock price times the
			// quantity, held in the variable named brutto.
			for(int i = 0; i < doc.getIncomeItems().size(); i++) {
				
				INumber netto = ((InvoiceItem)doc.getIncomeItems().get(i)).getStockPrice();
				INumber brutto = netto.multiply(((InvoiceItem)doc.getIncomeItems().get(i)).getQuantity());
				
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotOrder(1);
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotValueNet(brutto);
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotPrice(netto);
				((InvoiceItem)doc.getIncomeItems().get(i)).setLotTotal(netto);
				((InvoiceItem)doc.getIncomeItems().get(i)).setCorrectedPrice(netto);
			}			
		}
		
	}
	
	/** Buduje label na podstawie kolumny nazwa towarów z tablicy towary. 
	 * 
	 * @param doc
	 * @param conn
	 * @return
	 * @throws ReceiptException
	 */
	final private static String buildItemsLabel(InvoiceDocument doc, DbConnection conn) throws ReceiptException {
		try {
			// For example, product A with code 1 and a return of product B with code 2 give "A
			// (kod: 1) korekta: B (kod: 2) ", ending with a space.
			String label = "";
			for (int i = 0; i < doc.getIncomeItems().size(); i++) {
				
				InvoiceItem item = (InvoiceItem)doc.getIncomeItems().get(i);
				// A quantity that is not positive marks the entry as a correction.
				if (!item.hasPositiveQuantity()) 
					label += "korekta: ";				
					
				DataRow dr = NextNumberGenerator.findProduct(item.getProductId(), conn, false);
			
				// A missing product aborts the label, and with it the rest of saveReceipt, with a
				// ReceiptException.
				if (dr == null) {
					throw new ReceiptException("Brak Produktu o towid " + item.getProductId());
				}
			
				label += dr.getString("Nazwa"); 
				label += " (kod: " + dr.getString("Kod") + ") ";
			}					
			
			return label;
				
		} catch (ImportException e) {
			throw new ReceiptException(e.getMessage(), e);
		} catch (DataException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
	}	

	/** Przetwarza zeszyt na tabelę wierszy w formacie zapamiętywania do bazy danych
	 * 
	 * @param doc
	 * @return
	 */
	private static Iterator buildReceiptRows(InvoiceDocument doc) {
		ArrayList table = new ArrayList();

		// Kolejnosc and nrPozycji count on from 1 across both lists, income items first, so two
		// income items and three other positions get 1 to 5.
		int index = 1;

		// Pozycje przychodu
		
		for (int i = 0; i < doc.getIncomeItems().size(); i++) {
			ParamMap row = buildItemRow(doc, (InvoiceItem)doc.getIncomeItems().get(i), index);
			table.add(row);

			index++;
		}

		// Pozostałe pozycje
		
		for (int i = 0; i < doc.positionCount(); i++) {
			ParamMap row = buildExtraItemRow(doc, doc.getPosition(i), index);
			table.add(row);

			index++;
		}
		
		return table.iterator();
	}
	
	private static ParamMap buildItemRow(InvoiceDocument doc, InvoiceItem item,int index ) {
		ParamMap row = new ParamMap();

		row.put("ReceiptItemId", item.getReceiptItemId());
		row.put("Kolejnosc", index);
		row.put("nrPozycji", index);
		row.put("Towid", item.getProductId());
		row.put("TypPoz", 1);
		row.put("PoziomCen", doc.typeCode());

		// Rozbij ilość na IloscPlus i IloscMinus

		row.put("Metoda", item.getLotOrder());

		// The signed quantity is split into two non-negative columns rounded to 3 places, so 2.5
		// gives IloscPlus 2.5 and IloscMinus 0, and -1.25 gives 0 and 1.25.
		if (item.hasPositiveQuantity()) {
			row.put("IloscPlus", item.getQuantity().round(3).asBigDecimal());
			row.put("IloscMinus", BigDecimal.ZERO);
		} else {
			row.put("IloscPlus", BigDecimal.ZERO);
			row.put("IloscMinus", item.getQuantity().negate().round(3).asBigDecimal());
		}
		
		// These prices and the value are the ones distributeAmounts set on the item.
		row.put("CenaPrzedRab", item.getLotPrice().asBigDecimal());
		row.put("CenaPoRab", item.getCorrectedPrice().asBigDecimal());
		row.put("CenaDomyslna", item.getCorrectedPrice().asBigDecimal());
		row.put("Wartosc", item.getLotValueNet().asBigDecimal());
		row.put("CenaDet", item.getUnitPrice().asBigDecimal());
		row.put("CenaMag", item.getStockPrice().asBigDecimal());

		INumber ratio = item.getTaxRate();
		int rate = ratio.asInteger();
		// A rate of -100 is stored as -1, and all other rates are stored as their integer value.
		if (rate == -100) rate = -1;
		row.put("Stawka", rate);

		row.put("TypTowaru", new ItemTypeMapper(item.getItemType()).map());

		row.put("czyRozliczonaPartiaNaBazieMM", item.isLotCleared());
		
		// The purchase price from the lot is added only when the item has one.
		if (item.getLotAveragePrice() != null)
			row.put("cenaZakupuZPartiiMM", item.getLotAveragePrice().asBigDecimal());
		
		row.put("Barcode", item.getBarcode());
		
		return row;
	}
	
	private static ParamMap buildExtraItemRow(InvoiceDocument doc, RecipeLine line,int index ) {
		ParamMap row = new ParamMap();

		row.put("ReceiptItemId", line.getReceiptItemId());
		row.put("Kolejnosc", index);
		row.put("nrPozycji", index);
		row.put("Towid", line.getProductId());
		row.put("TypPoz", 1);
		row.put("PoziomCen", doc.typeCode());

		// Rozbij ilość na IloscPlus i IloscMinus
		row.put("Metoda", 1);

		if (line.hasPositiveQuantity()) {
			row.put("IloscPlus", line.getQuantity().asBigDecimal());
			row.put("IloscMinus", BigDecimal.ZERO);
		} else {
			row.put("IloscPlus", BigDecimal.ZERO);
			row.put("IloscMinus", line.getQuantity().negate().round(3).asBigDecimal());
		}
		
		row.put("CenaPrzedRab", line.getUnitPrice().asBigDecimal());
		row.put("CenaPoRab", line.getUnitPrice().asBigDecimal());
		row.put("CenaDomyslna", line.getUnitPrice().asBigDecimal());
		// The value is the unit price times the quantity rounded to 2 places, for example 1.999
		// times 3 is 5.997, which is stored as 6.00.
		row.put("Wartosc", line.getUnitPrice().multiply(line.getQuantity()).round(2).asBigDecimal());
		row.put("CenaDet", line.getDetailPrice().asBigDecimal());
		row.put("CenaMag", line.getUnitPrice().asBigDecimal());
		
		INumber ratio = line.getTaxRate();
		int rate = ratio.asInteger();
		// As for income items, a rate of -100 is stored as -1.
		if (rate == -100) rate = -1;
		row.put("Stawka", rate);

		row.put("TypTowaru", new ItemTypeMapper(line.getItemType()).map());

		if (line.getLotAveragePrice() != null)
			row.put("cenaZakupuZPartiiMM", line.getLotAveragePrice().asBigDecimal());
		
		row.put("Barcode", line.getBarcode());
		
		return row;
	}

	
}
