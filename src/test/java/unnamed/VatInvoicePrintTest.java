package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The VAT invoice's print view and the printout of a VAT invoice issued to receipts. */
class VatInvoicePrintTest {

    static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    static PaymentEntry payment(String name, PaymentType2 type, String value) {
        PaymentEntry entry = new PaymentEntry(null, TNumbersFactory.ZERO, TNumbersFactory.ZERO);
        entry.assign(new PaymentFormDefinition(new DocumentHeader(1), name, name, type, null, true, false), null, n(value));
        return entry;
    }

    @Test
    void theVatInvoiceSummarisesItsPaymentsWithTheChangeAndTheTerm() {
        Document document = new Document();
        document.initDefaults();
        document.getPaymentGroups().add(new PaymentGroup(n("5.00"), payment("Cash", PaymentType2.CASH, "50.00")));
        VatInvoice invoice = new VatInvoice(document, new ArrayList(), null, null, new Customer(), "", false, null);

        assertEquals("Cash(50.00), Reszta(5.00)", invoice.getPaymentSummary());
        assertEquals(0, n("45.00").compareTo(invoice.getPaidTotal()));
        assertEquals(PaymentTerm.DAY, invoice.getPaymentTermType());
        document.getPaymentGroups().add(new PaymentGroup(TNumbersFactory.ZERO, payment("Przelew", PaymentType2.MONEY_TRANSFER, "10.00")));
        assertEquals(PaymentTerm.TERM, invoice.getPaymentTermType());
    }

    @Test
    void aNetPricedItemIsLeftOutWithoutLosingTheLinesAfterItOrTheOrder() {
        Document document = new Document();
        document.initDefaults();
        ArrayList items = new ArrayList();
        for (boolean gross : new boolean[] { false, true }) {
            PricedDocumentItem item = new PricedDocumentItem(1001, null, false, false, false, 2);
            item.setProduct(ProductTest.product(0));
            item.setQuantity(n("1"));
            item.setPriceIncludesVat(gross);
            items.add(item);
        }
        DataRow order = ProductTest.row("OONumber", "Z/5", "OOTotalBrutto", new BigDecimal("12.30"));
        VatInvoice invoice = new VatInvoice(document, items, null, null, new Customer(), "", false, order);

        assertEquals(1, invoice.getLines().size());
        assertEquals("Z/5", invoice.getOrderNumber());
        assertEquals(0, n("12.30").compareTo(invoice.getOrderTotal()));
    }

    static ItemOption pack(String quantity, boolean returned) {
        DataRow row = ProductTest.row("ProductId", 9, "Name", "Skrzynka", "ProductType", FuelType.PACKAGE.ordinal(),
                "VatRate", ProductTest.row("VatRateId", 4, "Name", "ZW", "Value", BigDecimal.ZERO), "UnitName", ProductTest.row("Name", "sztuka"),
                "Price1Netto", BigDecimal.ONE, "Price2Netto", BigDecimal.ONE, "Price3Netto", BigDecimal.ONE, "Price4Netto", BigDecimal.ONE,
                "BarCodeTab", new DataList(ColumnType.STRUCT), "LotControl", 1, "GrupaGTU", "");
        Product product = new Product(row, null);
        Map<String, ImportOrderTaskTest.Answer> answers = new HashMap<>();
        answers.put("getProduct", a -> product);
        answers.put("getVat", a -> new PriceRounder(null, "ZW", n("0"), true));
        answers.put("getPrice", a -> n("1.00"));
        answers.put("getQuantity", a -> n(quantity));
        answers.put("getGrossAmount", a -> n(quantity));
        answers.put("isReturned", a -> returned);
        return ImportOrderTaskTest.fake(ItemOption.class, answers);
    }

    @Test
    void anInvoiceToReceiptsPrintsItsDuplicatePaymentsAndPackageBalance() {
        DateTime date = new DateTime(System.currentTimeMillis());
        ItemOption[] items = { pack("5", false), pack("2", true) };
        PaymentEntry[] payments = { payment("Gotówka", PaymentType2.CASH, "10.00"), payment("Karta", PaymentType2.CARD, "5.50") };
        InvoiceDocument2.ReceiptInfo receipt = ImportOrderTaskTest.fake(InvoiceDocument2.ReceiptInfo.class,
                Map.of("getSourceDocumentId", a -> -1, "getDate", a -> date));
        Map<String, ImportOrderTaskTest.Answer> answers = new HashMap<>();
        answers.put("getCustomerRef", a -> new Customer());
        answers.put("getTaxPayerRef", a -> new Customer());
        answers.put("getVehicleInfo", a -> ImportOrderTaskTest.fake(InvoiceDocument2.VehicleInfo.class, Map.of()));
        answers.put("getInvoiceKind", a -> InvoiceKind.rrkFakturaDoParagonu);
        answers.put("getIssueDate", a -> date);
        answers.put("getSaleDate", a -> date);
        answers.put("getReceipt", a -> receipt);
        answers.put("getDiscountTotal", a -> TNumbersFactory.ZERO);
        answers.put("getTotal", a -> n("15.50"));
        answers.put("getExcludedTotal", a -> TNumbersFactory.ZERO);
        answers.put("getPaymentType", a -> PaymentType2.CASH);
        answers.put("getPaidAmount", a -> n("15.50"));
        answers.put("getPayments", a -> payments);
        answers.put("getItemCount", a -> items.length);
        answers.put("getItem", a -> items[(Integer) a[0]]);
        answers.put("getVatSummaries", a -> new VatSummaryRow[0]);
        InvoiceDocument2 document = ImportOrderTaskTest.fake(InvoiceDocument2.class, answers);
        Party buyer = ImportOrderTaskTest.fake(Party.class, Map.of("getName", a -> "Jan Nowak", "getNip", a -> "5260000000"));

        InvoicePrintData2 data = new InvoicePrintData2(document, buyer, buyer, new Customer(), "F/7", "Kasa 1", "kasjer", "D/1", false, true, null);

        assertEquals(2, data.getRowCount("ds_DocTableTab"));
        assertEquals("D/1", data.getIndexedValue("ds_DocTableTab", 1, 0, "uf_DocNumber"));
        assertEquals("Gotówka 10.00; Karta 5.50", data.getValue("ds_Payment", "uf_DocPaymentForm"));
        assertEquals(1, data.getRowCount("ds_PackageTable"));
        assertEquals("3.00", data.getIndexedValue("ds_PackageTable", 0, 0, "uf_PackageQuantityBalance"));
        assertEquals(0, data.getRowCount("ds_ProductTable"));
    }
}
