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
import org.junit.jupiter.api.Test;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The receipt-correction protocol's template data, with [Application] BdoEnabled=1 in the
 * sample configuration. Needs the PostgreSQL database of .ci/pg-start.sh.
 */
class RefundPrintDataTest {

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
    static void close() {
        AppLauncher.shutdown();
    }

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    private static VatSummaryRow row(int rate, String net, String vat, String gross) {
        return new VatSummaryRow(new PriceRounder(new DocumentHeader(rate), rate + "%", n(String.valueOf(rate)), false), n(gross), n(vat), n(net));
    }

    /** A receipt of 100.00 corrected to 80.00, base receipt A:12. */
    private static RefundedReceipt receipt(VatSummaryRow... rows) {
        return new RefundedReceipt() {
            public String getCustomerNip() { return ""; }
            public boolean isSimplifiedInvoice() { return false; }
            public String getBaseReceiptUniqueNumber() { return "U-12"; }
            public int getBaseReceiptNumber() { return 12; }
            public String getBaseReceiptPrefix() { return "A"; }
            public int getBaseReceiptFiscalNumber() { return 345; }
            public DateTime getDocumentDate() { return new DateTime(System.currentTimeMillis()); }
            public DateTime getSaleDate() { return null; }
            public INumber getDiscountTotal() { return TNumbersFactory.ZERO; }
            public INumber getDiscountAmount() { return TNumbersFactory.ZERO; }
            public INumber getOriginalTotal() { return n("100.00"); }
            public INumber getCorrectedTotal() { return n("80.00"); }
            public String getComment() { return ""; }
            public int getLineCount() { return 0; }
            public RefundedLine getLine(int index) throws ReceiptAccessException { throw new ReceiptAccessException("brak pozycji " + index); }
            public VatSummaryRow[] getVatRows() { return rows; }
        };
    }

    private static RefundPrintData print(RefundedReceipt receipt, String bdoNumber) {
        Shop shop = new Shop(bdoNumber);
        shop.setName("Sklep Testowy");
        return new RefundPrintData(receipt, null, shop, "KP/7/2026", "Kasa 1", new DateTime(System.currentTimeMillis()),
                "Anna Nowak", "", false, n("12.5"));
    }

    @Test
    void printARefundProtocol() {
        RefundPrintData data = print(receipt(row(5, "-1.00", "-0.05", "-1.05"), row(23, "-10.00", "-2.30", "-12.30"),
                row(8, "-5.00", "-0.40", "-5.40")), "000012345");
        assertEquals("KP/7/2026", data.getValue("ds_General", "uf_DocNumber"));
        assertEquals("Protokół korekty paragonu", data.getValue("ds_General", "uf_Header"));
        assertEquals("A:12", data.getValue("ds_General", "uf_BaseReceiptDocNumber"));
        assertEquals("12.50", data.getValue("ds_General", "uf_RefundPaybackPoints"));
        // 80.00 - 100.00: a decrease of 20.00
        assertEquals("Zmniejszenie sprzedaży", data.getValue("ds_General", "uf_DocToPayTotalName"));
        assertEquals("20.00", data.getValue("ds_General", "uf_DocValueTotal"));
        // VAT rows from the highest rate, amounts without sign, sums below
        assertEquals(3, data.getRowCount("ds_VatTable"));
        assertEquals("23%", data.getIndexedValue("ds_VatTable", 0, 0, "if_VatRate"));
        assertEquals("8%", data.getIndexedValue("ds_VatTable", 1, 0, "if_VatRate"));
        assertEquals("5%", data.getIndexedValue("ds_VatTable", 2, 0, "if_VatRate"));
        assertEquals("2.30", data.getIndexedValue("ds_VatTable", 0, 0, "if_VatVat"));
        assertEquals("18.75", data.getValue("ds_VatTable", "0_uf_SumVatBrt"));
        assertEquals("2.75", data.getValue("ds_General", "uf_DocTaxValue"));
        // the BDO section prints only with the shop's BDO number (BdoEnabled is on)
        assertEquals(1, data.getRowCount("ds_Bdo"));
        assertEquals(0, print(receipt(), "").getRowCount("ds_Bdo"));
    }

    /** The document printer lays the protocol and a correction invoice out by their templates in its file. */
    @Test
    void theDocumentPrinterWritesTheFilledTemplateToItsFile() throws Exception {
        DocumentPrinter printer = SummaryFactory.getDocumentPrinter1();
        printer.print(new PrintContext("ReceiptCorrection"), print(receipt(row(5, "-1.00", "-0.05", "-1.05"),
                row(23, "-10.00", "-2.30", "-12.30")), ""), false, null);
        Party seller = (Party) ImportOrderTaskTest.fake(Party.class, java.util.Map.of("getName", a -> "Sklep", "getAddress", a -> "Polna 1", "getNip", a -> "5260000000"));
        InvoicePrintData correction = new InvoicePrintData(InvoicePrintDataTest.document("100.00", "23.00", "123.00"),
                InvoicePrintDataTest.document("120.00", "27.60", "147.60"), new ArrayList<>(List.of(InvoicePrintDataTest.item("3"))),
                new ArrayList<>(List.of(InvoicePrintDataTest.item("5"))), seller, seller, (values, withVat) -> { }, new Customer(),
                "Faktura korygująca", "K/1", 1, null, null, null, null, null, "F/1", false);
        printer.print(new PrintContext("FVATCorrection"), correction, false, null);
        File file = new File(AppLauncher.getConfig().getString("Application", "LogDirectory", "log"), "drukarka_dokumentow_1.txt");
        List<String> lines = Files.readAllLines(file.toPath());

        assertTrue(lines.contains("Protokół korekty paragonu KP/7/2026"));
        assertTrue(lines.contains("23% | 10.00 | 2.30 | 12.30"));
        assertTrue(lines.contains("5% | 1.00 | 0.05 | 1.05"));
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

