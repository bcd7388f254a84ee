package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The correction protocol of a saved receipt: its template data, with [Application] BdoEnabled=1 in
 * the sample configuration, and its printout. Needs the PostgreSQL database of .ci/pg-start.sh; rolled back.
 */
class RefundPrintDataTest extends RolledBackDbTest {

    @BeforeAll
    static void launch() throws Exception {
        File folder = Files.createTempDirectory("docs6").toFile();
        File conf = new File(folder, "pcpos7.conf");
        String text = new String(Files.readAllBytes(new File("conf/pcpos7.conf").toPath()), "UTF-8")
                .replace("LogDirectory=log", "LogDirectory=" + new File(folder, "log").getPath().replace('\\', '/'))
                .replace("Edition=PcPos7", "Edition=PcPos7\nBdoEnabled=1");
        Files.write(conf.toPath(), text.getBytes("UTF-8"));
        AppLauncher.startEdition(conf.getPath(), AppEdition.PcPos7);
    }

    @AfterAll
    static void shutdown() {
        AppLauncher.shutdown();
    }

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    @BeforeEach
    void receipts() throws ImportException {
        sql("insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, Jm) values (19501, 'Chleb', '19501', 5, 2.50, 'szt.') on conflict (TowId) do nothing");
        sql("delete from Receipt where ReceiptId in (19501, 19502)");
        sql("delete from ReceiptItem where ReceiptId in (19501, 19502)");
    }

    private void sql(String text) throws ImportException {
        DbQuery.execute(con, text, DbQuery.newParams(), "", false);
    }

    /** Receipt P/1/19501: water 10.00 at 23 %, juice 5.00 at 8 %, bread 5.00 at 5 %, a cancelled line, 2.00 off the receipt. */
    private ReceiptCorrectionProtocol protocol() throws ImportException {
        sql("insert into Receipt (PosId, ReceiptId, Type, DocNr, OperationDate, TotalBrutto) values (1, 19501, 0, 'P/1/19501', localtimestamp, 18.00)");
        sql("insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, IsActive, TowId, Name, Quantity, Price, Value) values"
                + " (1, 19501, 1, 1, 9001, 'Woda', 4, 2.50, 10.00), (1, 19501, 2, 1, 9002, 'Sok', 1, 5.00, 5.00),"
                + " (1, 19501, 3, 0, 9001, 'Woda', 1, 2.50, 2.50), (1, 19501, 4, 1, 19501, 'Chleb', 2, 2.50, 5.00)");
        return new ReceiptCorrectionProtocol(con, 1, 19501);
    }

    @Test
    void printARefundProtocol() throws ImportException {
        ReceiptCorrectionProtocol protocol = protocol();
        RefundPrintData data = protocol.printData("Anna Nowak");
        assertEquals("P/1/19501", data.getValue("ds_General", "uf_DocNumber"));
        assertEquals("Protokół korekty paragonu", data.getValue("ds_General", "uf_Header"));
        assertEquals("1:19501", data.getValue("ds_General", "uf_BaseReceiptDocNumber"));
        // the cancelled line is left out
        assertEquals(3, data.getRowCount("ds_ProductTable"));
        assertEquals("Chleb", data.getIndexedValue("ds_ProductTable", 2, 0, "if_LineProductName"));
        assertEquals("2.50", data.getIndexedValue("ds_ProductTable", 0, 0, "if_LinePriceBrt"));
        // the whole receipt returned: a decrease of 18.00, the 2.00 discount spread over the rates
        assertEquals("Zmniejszenie sprzedaży", data.getValue("ds_General", "uf_DocToPayTotalName"));
        assertEquals("18.00", data.getValue("ds_General", "uf_DocValueTotal"));
        assertEquals("2.00", data.getValue("ds_General", "uf_DiscountValue"));
        assertEquals(3, data.getRowCount("ds_VatTable"));
        assertEquals("23 8 5", data.getIndexedValue("ds_VatTable", 0, 0, "if_VatRate") + " " + data.getIndexedValue("ds_VatTable", 1, 0, "if_VatRate")
                + " " + data.getIndexedValue("ds_VatTable", 2, 0, "if_VatRate"));
        assertEquals("7.32 1.68 9.00", data.getIndexedValue("ds_VatTable", 0, 0, "if_VatNet") + " " + data.getIndexedValue("ds_VatTable", 0, 0, "if_VatVat")
                + " " + data.getIndexedValue("ds_VatTable", 0, 0, "if_VatBrt"));
        assertEquals("18.00", data.getValue("ds_VatTable", "0_uf_SumVatBrt"));
        assertEquals("2.22", data.getValue("ds_General", "uf_DocTaxValue"));
        // the BDO section prints only with the shop's BDO number (BdoEnabled is on)
        assertEquals(0, data.getRowCount("ds_Bdo"));
        RefundPrintData withBdo = new RefundPrintData(protocol, null, new Shop("000012345"), "KP/7", "Kasa 1",
                new DateTime(System.currentTimeMillis()), "Anna Nowak", "", false, n("12.5"));
        assertEquals(1, withBdo.getRowCount("ds_Bdo"));
        assertEquals("12.50", withBdo.getValue("ds_General", "uf_RefundPaybackPoints"));
    }

    @Test
    void aReceiptWithTheBuyersNipCorrectsASimplifiedInvoiceAndLeavesOutGoodsNotKnown() throws ImportException {
        sql("insert into Receipt (PosId, ReceiptId, DocNr, OperationDate, TotalBrutto) values (1, 19502, 'P/1/19502', localtimestamp, 7.50)");
        sql("insert into ReceiptDescription (PosId, ReceiptId, DescriptionType, Description) values (1, 19502, 34, '5260250274')");
        sql("insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, TowId, Name, Quantity, Price, Value) values"
                + " (1, 19502, 1, 9002, 'Sok', 1, 5.00, 5.00), (1, 19502, 2, 1999999, 'Znikły', 1, 2.50, 2.50)");
        RefundPrintData data = new ReceiptCorrectionProtocol(con, 1, 19502).printData("Anna Nowak");
        assertEquals("Korekta faktury uproszczonej nr", data.getValue("ds_General", "uf_Header"));
        assertEquals("5260250274", data.getValue("ds_General", "uf_CustomerNip"));
        assertEquals(1, data.getRowCount("ds_ProductTable"));
        assertEquals(1, data.getRowCount("ds_VatTable"));
    }

    /** The document printer lays the protocol and a correction invoice out by their templates in its file. */
    @Test
    void theDocumentPrinterWritesTheFilledTemplateToItsFile() throws Exception {
        DocumentPrinter printer = SummaryFactory.getDocumentPrinter1();
        printer.print(new PrintContext("ReceiptCorrection"), protocol().printData("Anna Nowak"), false, null);
        Party seller = (Party) ImportOrderTaskTest.fake(Party.class, java.util.Map.of("getName", a -> "Sklep", "getAddress", a -> "Polna 1", "getNip", a -> "5260000000"));
        InvoicePrintData correction = new InvoicePrintData(InvoicePrintDataTest.document("100.00", "23.00", "123.00"),
                InvoicePrintDataTest.document("120.00", "27.60", "147.60"), new ArrayList<>(List.of(InvoicePrintDataTest.item("3"))),
                new ArrayList<>(List.of(InvoicePrintDataTest.item("5"))), seller, seller, (values, withVat) -> { }, new Customer(),
                "Faktura korygująca", "K/1", 1, null, null, null, null, null, "F/1", false);
        printer.print(new PrintContext("FVATCorrection"), correction, false, null);
        File file = new File(AppLauncher.getConfig().getString("Application", "LogDirectory", "log"), "drukarka_dokumentow_1.txt");
        List<String> lines = Files.readAllLines(file.toPath());

        assertTrue(lines.contains("Protokół korekty paragonu P/1/19501"));
        assertTrue(lines.contains("1 | Woda | 4 | szt. | 2.50 |   | 10.00 | 23"));
        assertTrue(lines.contains("5 | 4.29 | 0.21 | 4.50"));
        assertFalse(lines.stream().anyMatch(l -> l.startsWith("BDO:")));
        assertTrue(lines.contains("Faktura korygująca K/1"));
        assertTrue(lines.contains("1 | Woda | 5 | sztuka | 0.00 | 23 | 0.00"));
        assertTrue(lines.contains(" |   PO KOREKCIE: | 3 | sztuka | 0.00 | 23 | 0.00"));
        assertTrue(lines.contains("23 | -20.00 | -4.60 | -24.60"));
        assertTrue(lines.contains("Do zwrotu: 24.60"));
        assertThrows(PrintException.class, () -> printer.print(new PrintContext("Brak"), correction, false, null));

        // the text printer takes the 40-character variant, and the base template for a variant that does not ship
        TextPrinter text = SummaryFactory.getTextPrinter();
        text.print(text.getTemplateVariant("TxtFVATCorrection", "TxtFVATCorrection_40"), correction, null);
        assertEquals("TxtFVATCorrection", text.getTemplateVariant("TxtFVATCorrection", "TxtFVATCorrection_32").getTemplate());
        lines = Files.readAllLines(new File(file.getParentFile(), "drukarka_tekstowa.txt").toPath());
        assertTrue(lines.contains("  3 x 0.00 = 0.00"));
        assertTrue(lines.contains("VAT 23%: -4.60"));
    }
}

