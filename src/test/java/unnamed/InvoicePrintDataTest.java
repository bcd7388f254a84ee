package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The print data of a correction invoice: line before and after, quantity change, VAT difference, refund. */
class InvoicePrintDataTest {

    static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    static PricedDocumentItem item(String quantity) {
        PricedDocumentItem item = new PricedDocumentItem(1001, null, false, false, false, 2);
        item.setProduct(ProductTest.product(0));
        item.setQuantity(n(quantity));
        // the corrected line points at the original line through its price-info line id
        int line = ContextHolder.getInstance().getLineId(item.getPricingPolicy());
        item.setInfoItem(new PriceInfo() {
            @Override
            public Integer getLineId() {
                return line;
            }
        });
        return item;
    }

    static Document document(String net, String vat, String gross) {
        Customer party = new Customer();
        party.setId(new DocumentHeader(1));
        Document document = new Document() {
            @Override
            public Customer getBuyerRef() {
                return party;
            }

            @Override
            public Customer getRecipientRef() {
                return party;
            }

            @Override
            public DateTime getDeliveryDate() {
                return getDocumentDate();
            }

            @Override
            public Payments getPayments() {
                return new Payments() {
                    public PaymentEntry[] getEntries() {
                        return new PaymentEntry[0];
                    }

                    public INumber getDepositAmount() {
                        return TNumbersFactory.ZERO;
                    }
                };
            }
        };
        document.initDefaults();
        document.getVatSummary().add(new VatSummaryRow(new PriceRounder(null, "23", n("23"), false), n(gross), n(vat), n(net)));
        return document;
    }

    @Test
    void aCorrectionPrintsTheLineBeforeAndAfterAndRefundsTheVatDifference() {
        List<String> filled = new ArrayList<>();
        Party seller = (Party) ImportOrderTaskTest.fake(Party.class, java.util.Map.of("getName", a -> "Sklep", "getAddress", a -> "Polna 1", "getNip", a -> "5260000000"));
        InvoicePrintData data = new InvoicePrintData(document("100.00", "23.00", "123.00"), document("120.00", "27.60", "147.60"),
                new ArrayList<>(List.of(item("3"))), new ArrayList<>(List.of(item("5"))), seller, seller, (values, withVat) -> filled.add("filled"),
                new Customer(), "Faktura korygująca", "K/1", 1, null, null, null, null, null, "F/1", false);

        assertEquals(List.of("filled"), filled);
        assertEquals(2, data.getRowCount("productTable_abstract_TableLine"));
        assertEquals("Woda", data.getIndexedValue("productTable_abstract_TableLine", 0, 0, "abstract_col_PRODUCTNAME"));
        assertEquals("  PO KOREKCIE:", data.getIndexedValue("productTable_abstract_TableLine", 1, 0, "abstract_col_PRODUCTNAME"));
        assertEquals("-2", data.getIndexedValue("productTable_abstract_TableFooter", 0, 0, "abstract_col_PRODUCTCOUNT"));
        // 23 %: 100.00/123.00 after against 120.00/147.60 before
        assertEquals(1, data.getRowCount("vatTable_abstract_TableLine"));
        assertEquals("-20.00", data.getValue("vatTable_abstract_TableLine", "0_abstract_col_2"));
        assertEquals("-24.60", data.getValue("vatTable_abstract_TableLine", "0_abstract_col_4"));
        assertEquals("24.60", data.getValue("ds_General", "uf_DocValueTotalToPay"));
        assertEquals("Do zwrotu", data.getValue("ds_General", "uf_DocValueTotalToPayDsc"));
        assertEquals("Korekta nr K/1", data.getIndexedValue("ds_DocTableTab", 0, 0, "uf_DocNumber"));
    }
}
