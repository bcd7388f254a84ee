package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The Payland product list read from its CSV file and given as product groups. */
class ProductCatalogTest {

	private static ProductCatalog load(String text) throws Exception {
		Path file = Files.createTempFile("products", ".csv");
		Files.writeString(file, text);
		return new ProductCatalog(LoggerFactory.getLogger(), file.toString());
	}

	@Test
	void readsPrepaidsAndBillsSkipsHeaderAndBadLines() throws Exception {
		ProductCatalog catalog = load("Operator;Typ;Ilosc;EAN;Nazwa;VAT\nP1;Online;1;20-50;Orange;23%\nB1;Kod;1;77;Rachunek;zw\nbad;line\n");
		assertEquals(1, catalog.getPrepaidProducts().size());
		assertEquals(1, catalog.getBillProducts().size());
		ProductGroupInfo group = new ProductGroupList(catalog.getPrepaidProducts()).getGroups()[0];
		assertEquals("P1 20-50", group.getDescription());
		assertEquals("Orange", group.getPrices()[0].getName());
		assertEquals(20, group.getPrices()[0].getPrice().asInt());
		assertEquals(23, group.getPrices()[0].getVat().asInt());
		assertEquals("Rachunek", ((ProductLine4) catalog.getBillProducts().get(0)).getName());
	}

	@Test
	void findsAPrepaidByNameAndKeyOnly() throws Exception {
		ProductCatalog catalog = load("P1;Online;3;20-50;Orange;23\nB1;Kod;1;77;Rachunek;zw\n");
		assertSame(catalog.getPrepaidProducts().get(0), catalog.findProduct(key("Orange", "P1 20-50")));
		assertNull(catalog.findProduct(key("Orange", "P1 20")));
		assertNull(catalog.findProduct(key("Rachunek", "B1 77")));
		assertNull(catalog.findProduct(null));
		// The product's count is the operator id: 3 is Orange, an Offline code product is a Kod line.
		ProductLine4 product = catalog.findProduct(key("Orange", "P1 20-50"));
		assertSame(Operator.Orange, TopupPrompts.findOperatorOf(product));
		assertSame(TopUpType.Online, TopupPrompts.operationModeOf(product));
	}

	@Test
	void aRangeAmountIsAskedUntilItFitsAFixedOneIsNot() throws Exception {
		ProductCatalog catalog = load("P1;Online;3;10-200;Orange;23\nP2;Kod;3;25;Orange;23\n");
		RegistrationClientTest.ScriptedDialog dialog = new RegistrationClientTest.ScriptedDialog("5", "300", "20");
		assertEquals(20, TopupPrompts.askAmount(dialog, (ProductLine4) catalog.getPrepaidProducts().get(0)).intValue());
		assertEquals(java.util.List.of("Wartość poniżej dopuszczalnej.", "Wartość powyżej dopuszczalnej."), dialog.messages);
		assertEquals(25, TopupPrompts.askAmount(dialog, (ProductLine4) catalog.getPrepaidProducts().get(1)).intValue());
	}

	@Test
	void aMissingFileGivesAnEmptyCatalog() {
		ProductCatalog catalog = new ProductCatalog(LoggerFactory.getLogger(), "/nonexistent/products.csv");
		assertFalse(catalog.hasProducts(PaymentType.PREPAID));
		assertFalse(catalog.hasProducts(PaymentType.BILL));
	}

	private static OperatorKey key(String name, String key) {
		return new OperatorKey() {
			public String getName() {
				return name;
			}

			public String getKey() {
				return key;
			}
		};
	}
}
