package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LoyaltyClientTest {

	@Test
	void awardIsCheckedBeforeSendingAndItsAnswerRead() throws Exception {
		LoyaltyClient client = new LoyaltyClient("http://127.0.0.1:1/", 1000, 1000, "", "", "",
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
}
