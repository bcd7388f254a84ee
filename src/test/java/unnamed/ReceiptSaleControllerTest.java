package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The sale of an item plus an add-on refuses a sale whose item is not fully set. */
class ReceiptSaleControllerTest {

    @Test
    void aSaleNeedsItemQuantityAndPriceBeforeTheDocumentIsTouched() {
        // no document: the checks come before any line is added
        ReceiptSaleController sale = new ReceiptSaleController(null, true, LoggerFactory.getRootLogger());
        sale.setAddon("COD", TNumbersFactory.ONE, TNumbersFactory.createNumber("50.00"));
        assertEquals("Towar musi być przypisany do paragonu", assertThrows(Exception.class, () -> sale.sell(null)).getMessage());
        sale.setItem("123", null, TNumbersFactory.createNumber("10.00"));
        assertEquals("Ilość musi być ustalona", assertThrows(Exception.class, () -> sale.sell(null)).getMessage());
        sale.setItem("123", TNumbersFactory.ONE, null);
        assertEquals("Cena musi być ustalona", assertThrows(Exception.class, () -> sale.sell(null)).getMessage());
    }
}
