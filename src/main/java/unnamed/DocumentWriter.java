package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Writes the documents of a sale document's save to the back-office tables of the till's
 * database: the document itself (Dok, its lines in PozDok, its texts in TekstDok, its links to the
 * documents it names in Zaleznosc), its stock document and its payment document. The number of a
 * new document follows its type's format (NumeracjaDok).
 */
public class DocumentWriter {

	/** Text meanings (TekstDok.Znaczenie) of the documents written. */
	static final int TEXT_HISTORY = 177;
	static final int TEXT_REASON = 178;

	/**
	 * Writes the document (invoice), its stock document (stock), its payment (payment). Returns the
	 * document's DocId and DocNumber, ResultWZ (the stock document's DocId and DocNumber) and
	 * ResultPayInTab (the payment documents written).
	 */
	public DataRow save(ParamMap stock, ArrayList promotions, ParamMap invoice, DataRow receipt, DataRow payment,
			DocumentHeader paymentId, DocumentHeader orderId, ArrayList discounts, boolean send, boolean push)
			throws ImportException {
		DbConnection con = AppLauncher.localDatabase();
		DocumentDefaults numbers = new DocumentDefaults(con);
		ParamMap result = new ParamMap();
		Document written = write(con, numbers, invoice, null);
		result.put("DocId", new DocumentHeader(written.getDocumentId()));
		result.put("DocNumber", written.getDocumentNumber());
		if (stock != null) {
			ParamMap wz = new ParamMap();
			if (stock.hasValue("DisableWriteDocItems")) {
				wz.put("DocId", stock.getHeader("DocId"));
				wz.put("DocNumber", stock.getString("DocNumber"));
			} else {
				Document stockDoc = write(con, numbers, stock, written);
				wz.put("DocId", new DocumentHeader(stockDoc.getDocumentId()));
				wz.put("DocNumber", stockDoc.getDocumentNumber());
			}
			result.put("ResultWZ", wz);
		}
		if (payment != null) {
			Document paymentDoc = write(con, numbers, AppContext2.toParamMap(payment), written);
			DataList payments = new DataList(ColumnType.STRUCT);
			ParamMap row = new ParamMap();
			row.put("DocId", new DocumentHeader(paymentDoc.getDocumentId()));
			row.put("DocNumber", paymentDoc.getDocumentNumber());
			payments.add(row);
			result.put("ResultPayInTab", payments);
		}
		return result;
	}

	/** Writes one document of the payload; linked to the document given, when one is. */
	private static Document write(DbConnection con, DocumentDefaults numbers, ParamMap data, Document parent) throws ImportException {
		int type = data.hasValue("DocumentType") ? data.getInteger("DocumentType") : 5;
		Document doc = new Document();
		doc.initDefaults();
		doc.setDocumentId(DocumentIdGenerator.nextId(DateFormatter.today(), con, false));
		doc.setDocumentType(type);
		doc.setDocumentNumber(data.hasValue("IsOnlySaveCopy") ? data.getString("DocNumber") : numbers.next(type));
		if (data.hasValue("WarehouseId") && data.getObject("WarehouseId") instanceof DocumentHeader)
			doc.setWarehouseId(data.getHeader("WarehouseId").getId());
		if (data.hasValue("TaxPayerId") && data.getObject("TaxPayerId") instanceof DocumentHeader)
			doc.setContractorId(data.getHeader("TaxPayerId").getId());
		// a stock document carries its retail totals (a correction's: of the difference)
		String gross = data.hasValue("TotalRetailBrutto") ? "TotalRetailBrutto" : "TotalBrutto";
		String net = data.hasValue("TotalRetailNetto") ? "TotalRetailNetto" : "TotalNetto";
		doc.setNetTotal(amount(data, net));
		doc.setTaxTotal(amount(data, gross).subtract(amount(data, net)));
		doc.setGrandTotal(amount(data, gross));
		doc.save(false, con, false);
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", doc.getDocumentId()));
		params.add(DbQuery.param("dDoZaplaty", amount(data, "TotalToPay").asBigDecimal()));
		params.add(DbQuery.param("dZaplacono", amount(data, "PaidAmount").asBigDecimal()));
		DbQuery.execute(con, "update Dok set DoZaplaty = :dDoZaplaty, Zaplacono = :dZaplacono where DokId = :dDokId", params, "", false);
		if (data.hasValue("DocItems")) {
			DataList2 items = data.getList("DocItems");
			for (int i = 0; i < items.size(); i++) {
				DataRow item = (DataRow) items.get(i);
				ArrayList line = DbQuery.newParams();
				line.add(DbQuery.intParam("dDokId", doc.getDocumentId()));
				line.add(DbQuery.intParam("dKolejnosc", i + 1));
				line.add(DbQuery.intParam("dTowId", item.getHeader("ProductId").getId()));
				line.add(DbQuery.param("dIlosc", item.getNumber("Quantity")));
				line.add(DbQuery.param("dIloscPocz", item.getNumber("OriginalQuantity")));
				line.add(DbQuery.param("dCenaDet", item.getNumber("RetailPriceBrutto")));
				line.add(DbQuery.param("dWartosc", item.getNumber("Value")));
				DbQuery.execute(con, "insert into PozDok (DokId, Kolejnosc, NrPozycji, TowId, Ilosc, IloscPocz, CenaDet, Wartosc)"
						+ " values (:dDokId, :dKolejnosc, :dKolejnosc, :dTowId, :dIlosc, :dIloscPocz, :dCenaDet, :dWartosc)", line, "", false);
			}
		}
		if (parent == null && data.hasValue("ExtraFields") && data.getRow("ExtraFields").has(String.valueOf(TEXT_HISTORY)))
			text(con, doc, TEXT_HISTORY, data.getRow("ExtraFields").getString(String.valueOf(TEXT_HISTORY)));
		if (data.hasValue("InvoiceCorrectionReason"))
			text(con, doc, TEXT_REASON, data.getString("InvoiceCorrectionReason"));
		if (parent != null)
			link(con, doc.getDocumentId(), parent.getDocumentId());
		if (data.hasValue("OryginalDocId"))
			link(con, doc.getDocumentId(), data.getHeader("OryginalDocId").getId());
		if (data.hasValue("DocIdInvoiceCopy"))
			link(con, doc.getDocumentId(), data.getHeader("DocIdInvoiceCopy").getId());
		return doc;
	}

	private static void text(DbConnection con, Document doc, int meaning, String text) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", doc.getDocumentId()));
		params.add(DbQuery.intParam("dZnaczenie", meaning));
		params.add(DbQuery.stringParam("dTekst", text));
		DbQuery.execute(con, "insert into TekstDok (DokId, Znaczenie, Tekst) values (:dDokId, :dZnaczenie, :dTekst)", params, "", false);
	}

	private static void link(DbConnection con, int docId, int linkedId) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dZalDokId", linkedId));
		DbQuery.execute(con, "insert into Zaleznosc (DokId, ZalDokId) values (:dDokId, :dZalDokId) on conflict do nothing", params, "", false);
	}

	private static pl.com.galnolix.utilities.numbers.INumber amount(DataRow data, String name) {
		BigDecimal value = data.hasValue(name) ? data.getNumber(name) : null;
		return value == null ? pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO
				: pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(value);
	}
}
