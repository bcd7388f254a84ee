package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** The Polskie ePłatności programme in a sale of the launched program: the card's points awarded after the receipt. */
class LoyaltyPepSaleTest {

	static final int POS = 955;

	@TempDir
	static Path dir;
	static HttpServer server;
	static final List<String> requests = new ArrayList<>();

	@BeforeAll
	static void launch() throws Exception {
		server = LoyaltySaleTest.launch(dir, POS, requests, (path, body) -> "<Envelope><Body><AwardPointsResponse><AwardPointsResult><root>"
				+ "<status><error>false</error></status><data><points><card_nb>6001</card_nb><points_before_trx>100</points_before_trx>"
				+ "<points_awarded>2</points_awarded></points></data></root></AwardPointsResult></AwardPointsResponse></Body></Envelope>",
				host -> "[Loyalty]\nProgram=PeP\n[PeP]\nHost=127.0.0.1\nPort=" + host.replaceAll(".*:(\\d+)/", "$1")
						+ "\nUser=pep\nPassword=pep123\nTID=12345678\n[PcLoyalty]\nCOM_Host=" + host + "pc-loyalty\n");
	}

	@AfterAll
	static void shutdown() throws ImportException {
		LoyaltySaleTest.shutdown(POS, server);
	}

	@Test
	void pcLoyaltyLeavesTheCardToPeP() {
		assertNull(LoyaltySale.readPcLoyaltyCard("6001"));
	}

	@Test
	void cardSaleOfALoggedInCashierIsAwardedItsPoints() throws Exception {
		String[] sale = { "5901234123457", "4", "2.50", "5907777000014", "3", "4.99" };
		assertNull(LoyaltySale.readCard("6001"));
		AddonSaleWindow.sell(sale);
		assertTrue(requests.isEmpty(), "no cashier, no number to send");

		AppLauncher.operatorData().setCurrent(new OperatorInfo(new DocumentHeader(7), "k7", "Anna", "Nowak", "K7", "", 0, null, null));
		LoyaltySale.readCard("6001");
		AddonSaleWindow.sell(sale);
		assertEquals(1, requests.size());
		String award = requests.get(0);
		assertTrue(award.contains("<strTID>12345678</strTID>") && award.contains("<strCardNb>6001</strCardNb>"), award);
		assertTrue(award.contains("<decAmount2>24.97</decAmount2>") && award.contains("<iCasheerId>7</iCasheerId>"), award);
		String printout = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
		assertTrue(printout.endsWith("Karta 6001\nPunkty przyznane: 2\nSaldo punktów: 102\n"), printout);
	}
}
