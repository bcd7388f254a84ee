package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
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

import pl.com.galnolix.pcpos7.application.main.AppEdition;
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
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] out = ("<Envelope><Body><AwardPointsResponse><AwardPointsResult><root><status><error>false</error></status>"
					+ "<data><points><card_nb>6001</card_nb><points_before_trx>100</points_before_trx><points_awarded>2</points_awarded>"
					+ "</points></data></root></AwardPointsResult></AwardPointsResponse></Body></Envelope>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n"
				+ "[Loyalty]\nProgram=PeP\n[PeP]\nHost=127.0.0.1\nPort=" + server.getAddress().getPort() + "\nUser=pep\nPassword=pep123\nTID=12345678\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
	}

	@AfterAll
	static void shutdown() throws ImportException {
		AppLauncher.operatorData().setCurrent(null);
		for (String table : new String[] { "ReceiptPayment", "ReceiptItem", "Receipt" }) {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dPos", POS));
			DbQuery.execute(AppLauncher.localDatabase(), "delete from " + table + " where PosId = :dPos", params, "", false);
		}
		AppLauncher.shutdown();
		server.stop(0);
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
