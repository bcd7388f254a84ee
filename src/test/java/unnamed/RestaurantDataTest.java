package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** Restaurant-platform data: the price-list JSON and the orders read from JSON. */
class RestaurantDataTest {

	@Test
	void priceListHoldsNonEmptyCategoriesWithPricesInGrosze() {
		PriceCategory pizza = new PriceCategory("1", "A", "d");
		pizza.addEntry(new PriceEntry2("7", "X", "", TNumbersFactory.createNumber("12.34"), TNumbersFactory.createNumber("15.18")));
		CatalogBuilder catalog = new CatalogBuilder();
		catalog.addCategory(pizza);
		catalog.addCategory(new PriceCategory("2", "Pusta", ""));
		assertEquals("{\"id\":\"   \",\"name\":\"   \",\"description\":\"\",\"currency\":\"PLN\",\"entries\":[{\"id\":\"1  \",\"name\":\"A  \","
				+ "\"description\":\"d\",\"currency\":\"PLN\",\"entries\":[{\"id\":\"7  \",\"name\":\"X  \",\"description\":\"\","
				+ "\"priceNet\":1234,\"priceGross\":1518,\"currency\":\"PLN\"}]}]}", catalog.build().toString());
		assertEquals("W dostawie", ApiUtils.translateStatus("IN_DELIVERY"));
	}

	@Test
	void ordersAndSummariesAreReadFromJson() {
		OrderSummary summary = new OrderSummary(new JsonObject(
				"{\"id\":\"o1\",\"externalId\":\"e1\",\"status\":\"NEW\",\"total\":2599,\"paymentMethod\":\"CASH\","
						+ "\"dailyCounter\":3,\"discount\":0,\"net\":2113,\"tax\":486,\"tip\":0}"));
		assertEquals("Zamowienie ID:o1\nZamowienie ExtId:e1\nStatus:NEW\nKwota brutto:2599\nMetoda platnosci:CASH\n"
				+ "===============================\n\n", summary.toString());
		assertThrows(RuntimeException.class, () -> new OrderSummary(new JsonObject(
				"{\"id\":\"o2\",\"dailyCounter\":3,\"discount\":0,\"net\":2113,\"tax\":486,\"total\":2599}")));

		Order2 order = new Order2(new JsonObject("{\"id\":\"o3\",\"positions\":[],\"deliveryAddress\":{}}"));
		assertEquals("00-503", order.getDeliveryAddress().getZipCode());
		assertEquals("Warszawa", order.getDeliveryAddress().getCity());
		assertEquals(0, order.getTip());
		assertNull(order.getCustomer());
	}
}
