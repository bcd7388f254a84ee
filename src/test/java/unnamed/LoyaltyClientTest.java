package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class LoyaltyClientTest {

	@Test
	void awardIsCheckedBeforeSendingAndItsAnswerRead() throws Exception {
		LoyaltyClient client = new LoyaltyClient("127.0.0.1", 1, 1000, "", "", "",
				LoggerFactory.getLogger("LoyaltyClientTest", null));
		LoyaltyException tid = assertThrows(LoyaltyException.class,
				() -> client.awardPoints("1234567", "123", null, null, null, 0, 1, "P1", new ProductItem[0]));
		assertEquals("TID musi mieć dokładnie 8 znaków", tid.getMessage());
		LoyaltyException cashier = assertThrows(LoyaltyException.class,
				() -> client.correctPoints("12345678", null, null, 10000, "P1"));
		assertEquals("Numer kasjera musi być z zakresu 0-9999", cashier.getMessage());

		SoapElement data = new SoapElement("data", "");
		SoapElement points = data.addChild("points", "");
		points.addChild("card_nb", "123");
		points.addChild("points_before_trx", "10");
		points.addChild("points_awarded", "5");
		AwardPointsResult result = new AwardPointsResult(client, data);
		assertEquals("123", result.cardNumber);
		assertEquals(10, result.pointsBeforeTrx);
		assertEquals(5, result.pointsAwarded);

		points.addChild("points_corrected", "3.5");
		LoyaltyException bad = assertThrows(LoyaltyException.class, () -> new CorrectPointsResult(client, data));
		assertTrue(bad.getMessage().contains("nieprawidłową wartość w polu \"points_corrected\""));
	}

	@Test
	void awardGoesToHostAndPortWithTheTerminalLogin() throws Exception {
		List<String> seen = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			seen.add(ex.getRequestHeaders().getFirst("Authorization") + " " + ex.getRequestHeaders().getFirst("SOAPAction"));
			byte[] out = ("<Envelope><Body><AwardPointsResponse><AwardPointsResult><root><status><error>false</error></status>"
					+ "<data><points><card_nb>6001</card_nb><points_before_trx>100</points_before_trx><points_awarded>2</points_awarded>"
					+ "</points></data></root></AwardPointsResult></AwardPointsResponse></Body></Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		try {
			LoyaltyClient client = new LoyaltyClient("127.0.0.1", server.getAddress().getPort(), 5000, "pep", "pep123", "",
					LoggerFactory.getLogger("LoyaltyClientTest", null));
			AwardPointsResult result = client.awardPoints("12345678", "6001", DateFormatter.now(), n("25.00"), n("20.33"), 0, 1,
					"P1", new ProductItem[0]);
			assertEquals(2, result.pointsAwarded);
			assertEquals(List.of("Basic cGVwOnBlcDEyMw== \"http://lojalnosc.pep.pl/AwardPoints\""), seen);
		} finally {
			server.stop(0);
		}
	}

	private static pl.com.galnolix.utilities.numbers.INumber n(String value) {
		return pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(new java.math.BigDecimal(value));
	}
}
