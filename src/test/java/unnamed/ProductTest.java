package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import org.junit.jupiter.api.Test;

/** A product read from its row for document lines: gross prices from net ones, lot control; a priced line. */
class ProductTest {

    static DataRow row(String name, Object value, Object... more) {
        DataRow row = new DataRow();
        row.set(name, value);
        for (int i = 0; i < more.length; i += 2) {
            row.set((String) more[i], more[i + 1]);
        }
        return row;
    }

    static Product product(int lotControl) {
        DataRow vat = row("VatRateId", 1, "Name", "23", "Value", new BigDecimal("23"));
        DataRow unit = row("Name", "sztuka", "Symbol", "szt.");
        return new Product(row("ProductId", 7, "Name", "Woda", "VatRate", vat, "UnitName", unit,
                "Price1Netto", new BigDecimal("10.00"), "Price2Brutto", new BigDecimal("5.00"),
                "Price3Netto", new BigDecimal("1.00"), "Price4Netto", new BigDecimal("0"),
                "BarCodeTab", new DataList(ColumnType.STRUCT), "LotControl", lotControl, "GrupaGTU", ""), null);
    }

    @Test
    void aProductRowGivesGrossPricesAndLotControl() {
        Product product = product(0);
        assertEquals("Woda", product.getName());
        // net 10.00 at 23 % -> 12.3000; a gross price is taken as it is
        assertEquals(0, new BigDecimal("12.3000").compareTo(product.getPrice1().asBigDecimal()));
        assertEquals(0, new BigDecimal("5.00").compareTo(product.getPriceAt(2).asBigDecimal()));
        assertEquals(0, new BigDecimal("1.23").compareTo(product.getPriceAt(3).asBigDecimal()));
        // a stored 0 means 1; other values stay
        assertEquals(1, product.getLotControl());
        assertEquals(2, product(2).getLotControl());
    }

    private static INumber n(String value) {
        return TNumbersFactory.createNumber(value);
    }

    @Test
    void aPricedLineDiscountsByPercentAndRefusesAnUnknownPriceMode() {
        PricedDocumentItem item = new PricedDocumentItem(1001, null, false, false, false, 2);
        item.setProduct(product(0));
        item.setQuantity(n("2"));
        item.setUnitPriceNetMain(n("10.00"));
        assertEquals(0, n("2").compareTo(item.getQuantity()));
        // 15 % off 20.00 is 17.00; 0, 100 and a negative rate leave the price
        assertEquals(0, n("17.00").compareTo(item.applyDiscountPercent(n("20.00"), n("15"))));
        for (String rate : new String[] { "0", "100", "-5" }) {
            assertEquals(0, n("20.00").compareTo(item.applyDiscountPercent(n("20.00"), n(rate))));
        }
        // a price mode other than 0, 1 or 3 is rolled back and thrown
        assertThrows(Exception.class, () -> item.setItemSourcePriceValueMode(7));
        assertEquals(0, item.getItemSourcePriceValueMode());
        assertEquals(0, n("2").compareTo(item.getQuantity()));
    }
}
