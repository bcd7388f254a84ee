package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** An item plus its add-on sold on one receipt of the launched program, printed and saved on this till. */
class AddonSaleWindowTest {

	static final int POS = 953;

	@TempDir
	static Path dir;

	@BeforeAll
	static void launch() throws Exception {
		Path conf = dir.resolve("pcpos7.conf");
		Files.writeString(conf, "[Application]\nPosNumber=" + POS + "\nLogDirectory=" + dir.resolve("log")
				+ "\n[LocalDatabase]\nDrivers=org.postgresql.Driver\nConnectString=jdbc:postgresql://localhost:5432/pcpos7\nUserName=postgres\n"
				+ "[FiscalPrinter]\nPrimaryPrinter=SpoofFiscalPrinter\nFiscalMode=T\n[PrimaryFiscalPrinterParams]\nConnectionType=RS232\n");
		AppLauncher.startEdition(conf.toString(), AppEdition.PcPos7);
		clean();
	}

	@AfterAll
	static void shutdown() throws ImportException {
		clean();
		AppLauncher.shutdown();
	}

	static void clean() throws ImportException {
		for (String table : new String[] { "ReceiptPayment", "ReceiptItem", "Receipt" }) {
			DbQuery.execute(AppLauncher.localDatabase(), "delete from " + table + " where PosId = :dPos", pos(), "", false);
		}
	}

	static java.util.ArrayList pos() {
		java.util.ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", POS));
		return params;
	}

	@Test
	void itemAndAddOnArePaidPrintedAndSavedAndAnUnknownCodeSellsNothing() throws Exception {
		String outcome = AddonSaleWindow.sell(new String[] { "5901234123457", "2", "10.00", "5907777000014", "1", "50.00" });
		assertEquals("Paragon nr 1, suma 70.00", outcome);
		String printout = Files.readString(dir.resolve("log").resolve("drukarka_fiskalna.txt"), StandardCharsets.UTF_8);
		assertTrue(printout.contains("SUMA PLN 70.00"), printout);
		DataRow saved = DbQuery.queryOne(AppLauncher.localDatabase(), "select count(*) as Lines from ReceiptItem where PosId = :dPos",
				pos(), null, false);
		assertEquals(2, saved.getInteger("Lines"));

		assertThrows(LoyaltyPositionException.class, () -> AddonSaleWindow.sell(new String[] { "0000000000000", "1", "1.00", "", "", "" }));
		assertEquals(2, DbQuery.queryOne(AppLauncher.localDatabase(), "select count(*) as Lines from ReceiptItem where PosId = :dPos",
				pos(), null, false).getInteger("Lines"));
	}
}
