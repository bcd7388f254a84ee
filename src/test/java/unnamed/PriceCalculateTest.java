package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PriceCalculateTest {

	private static XmlNode parse(String xml) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		XmlHandler handler = new XmlHandlerFactory().create();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
		return handler.getDocument();
	}

	private static String answerLine(int no, String id, String qty, String discount) {
		return "<LineItem><SequenceNumber>" + no + "</SequenceNumber><Sale ItemType=\"Stock\" NonDiscountableFlag=\"false\""
				+ " FixedPriceFlag=\"true\"><ItemID>" + id + "</ItemID>"
				+ "<RegularSalesUnitPrice Currency=\"PLN\">4.99</RegularSalesUnitPrice><ExtendedAmount>9.98</ExtendedAmount>"
				+ "<ExtendedDiscountAmount>" + discount + "</ExtendedDiscountAmount>"
				+ "<Quantity Units=\"1\" UnitOfMeasureCode=\"EA\">" + qty + "</Quantity></Sale></LineItem>";
	}

	@Test
	void basketIsSentAsLineItemsAndPricedLinesAreRead() throws Exception {
		ArrayList<SaleLineItem> items = new ArrayList<>();
		items.add(new SaleLineItem(1, "Stock", "5900001", TNumbersFactory.createNumber("2.5"), 1, 3,
				TNumbersFactory.createNumber("4.99")));
		items.add(new SaleLineItem(2, "Stock", "5900002", TNumbersFactory.createNumber("2"), 1, 0,
				TNumbersFactory.createNumber("1.50")));
		String answer = "<PriceCalculate><PriceCalculateBody TransactionType=\"SaleTransaction\"><TransactionID>T1</TransactionID>"
				+ "<DateTime>2026-12-17T06:00:00</DateTime><ShoppingBasket>" + answerLine(1, "5900001", "2", "1.00")
				+ answerLine(2, "5900002", "2", "0.00") + "</ShoppingBasket></PriceCalculateBody></PriceCalculate>";

		// the SPAR price engine: a token first, then the basket with it
		List<String> seen = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			seen.add(ex.getRequestURI().getPath() + " " + ex.getRequestHeaders().getFirst("Authorization") + " "
					+ new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] out = (ex.getRequestURI().getPath().equals("/token") ? "{\"access_token\":\"t1\"}" : answer).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", ex.getRequestURI().getPath().equals("/token") ? "application/json" : "text/xml");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		List<?> priced;
		try {
			String host = "http://127.0.0.1:" + server.getAddress().getPort();
			priced = new SparLoyalty(null, "", host, host + "/token", "pos", "c", "s", null, "1001", "")
					.calculatePrices("M1", "T1", items).getItems();
		} finally {
			server.stop(0);
		}
		String request = seen.get(1);
		assertTrue(request.startsWith("/price-calculate Bearer t1 "), request);
		assertTrue(request.contains("<TransactionId>T1</TransactionId>"), request);
		assertTrue(request.contains("<Quantity Units=\"1\" UnitOfMeasureCode=\"KG\">2.500</Quantity>"), request);
		assertTrue(request.contains("<Quantity Units=\"1\" UnitOfMeasureCode=\"EA\">2</Quantity>"), request);
		assertTrue(request.contains("<RegularSalesUnitPrice Currency=\"PLN\">1.50</RegularSalesUnitPrice>"), request);
		assertTrue(request.contains("<BusinessUnit TypeCode=\"RetailStore\">1001</BusinessUnit>"), request);
		assertFalse(request.contains("MasterDataSourceSystemID"));

		assertEquals(2, priced.size());
		ParsedSaleItem first = (ParsedSaleItem) priced.get(0);
		assertEquals(1, first.getSequenceNumber());
		assertEquals("1.00", first.getExtendedDiscountAmount().toStringFormatted("0.00"));
		assertEquals("", first.getPromotionDescription());
		assertNull(new PriceCalculateResponse(parse("<PriceCalculate/>")).getItems());
	}
}
