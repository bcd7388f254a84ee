package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Importing outside documents into the back office (BaseReceiptDocument and its kinds). */
class BackOfficeImportTest extends RolledBackDbTest {

	private final DocumentContext ctx = new DocumentContext(new DocumentContext.Settings(0, 0), new ParamMap(), null);

	private String text(String query) throws ImportException {
		return DbQuery.queryFirst(con, query, DbQuery.newParams(), null, false).getString("v");
	}

	@BeforeEach
	void goods() throws ImportException {
		DbQuery.execute(con, "insert into Towar (TowId, CenaEw, CenaDet, Stawka) values (77301, 10, 12.30, 23)", DbQuery.newParams(), "", false);
	}

	private static ParamMap header(ParamMap... items) {
		ParamMap header = new ParamMap();
		header.put("MagId", Integer.valueOf(1));
		header.put("IsPending", Integer.valueOf(0));
		header.put("CreationDateTime", DateFormatter.now());
		header.put("TaxPayerExternalId", "5");
		header.put("TaxPayerPrintData", new ParamMap());
		DataList list = new DataList(ColumnType.STRUCT);
		for (ParamMap item : items) list.add(item);
		header.put("DocItems", list);
		return header;
	}

	private static ParamMap item(String quantity, String sell, String retail, String purchase) {
		ParamMap item = new ParamMap();
		item.put("TowId", Integer.valueOf(77301));
		item.put("ReceiptItemId", Integer.valueOf(1));
		item.put("correcteddeliveryquantity", new BigDecimal(quantity));
		item.put("Originaldeliveryquantity", new BigDecimal(quantity));
		item.put("VatRateValue", new BigDecimal("23"));
		item.put("SellPrice", new BigDecimal(sell));
		item.put("RetailPriceBrutto", new BigDecimal(retail));
		item.put("OldRetailPriceBrutto", new BigDecimal(retail));
		item.put("PurchasePriceBrutto", new BigDecimal(purchase));
		item.put("DiscountType", Integer.valueOf(0));
		item.put("calcType", Integer.valueOf(0));
		return item;
	}

	private String imported(BaseReceiptDocument doc) throws Exception {
		return doc.importDocument(con, false).getString("DocId");
	}

	@Test
	void aTurnoverInvoiceIsPaidWithItsTotalToPay() throws Exception {
		ParamMap header = header(item("2", "24.60", "24.60", "24.60"));
		header.put("ObrotDlaFaktury", Boolean.TRUE);
		header.put("TotalToPay", new BigDecimal("123.45"));
		String id = imported(new ExtendedInvoiceDocument(con, -1, header, null, null, null, ctx, -1, false, null, null));
		assertEquals("1;1;123.45", text("select TypDok || ';' || Status || ';' || round(Zaplacono, 2) as v from Dok where DokId = " + id));
		assertEquals("0", text("select TypPoz::text as v from PozDok where DokId = " + id));
	}

	@Test
	void aWebOrderPricesItsLinesNetAndAVatInvoiceCountsPaymentsLessChange() throws Exception {
		String id = imported(new WebOrderDocument(-1, header(item("2.5", "24.60", "24.60", "24.60")), null, null, null, ctx, null, 49));
		assertEquals("20.0000;50.0000", text("select CenaPoRab || ';' || Wartosc as v from PozDok where DokId = " + id));
		assertEquals("1", text("select Tekst as v from TekstDok where Znaczenie = 119 and DokId = " + id));

		ParamMap header = header(item("1", "123", "123", "123"));
		ParamMap form = new ParamMap();
		form.put("Value", new BigDecimal("100"));
		form.put("Change", new BigDecimal("20"));
		ParamMap kind = new ParamMap();
		kind.put("Type", Integer.valueOf(0));
		kind.put("Name", "Gotówka");
		form.put("PaymentForm", kind);
		DataList forms = new DataList(ColumnType.STRUCT);
		forms.add(form);
		ParamMap currency = new ParamMap();
		currency.put("paymentforms", forms);
		DataList currencies = new DataList(ColumnType.STRUCT);
		currencies.add(currency);
		header.put("CurrencyInfo", currencies);
		id = imported(new VatInvoiceDocument(-1, header, null, null, null, ctx, null, -1, false));
		assertEquals("33;80.00", text("select TypDok || ';' || round(Zaplacono, 2) as v from Dok where DokId = " + id));
	}

	@Test
	void aReceiptIsPricedFromItsPurchasePriceAndAPriceChangeNotesTheOldPrices() throws Exception {
		String id = imported(new ReceiptDocument(-1, header(item("3", "12.30", "12.30", "24.60")), null, null, null, ctx));
		assertEquals("20.0000;60.0000;10.0000", text("select CenaPoRab || ';' || Wartosc || ';' || CenaDet as v from PozDok where DokId = " + id));

		PriceChangeDocument.saveSummaryRecord(Integer.parseInt(id), 1, 77301, 1, con, new AppLogger(this));
		assertEquals("V23;D10.0000;H10.0000;N12.3000;A12.3000", text("select Tekst as v from TekstPoz where Znaczenie = 63 and DokId = " + id));
	}
}
