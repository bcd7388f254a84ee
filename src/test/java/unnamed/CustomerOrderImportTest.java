package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import pl.com.galnolix.pcpos7.application.main.AppEdition;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** A customer order picked from the order list of the launched program: its lines put on a receipt that is sold. */
class CustomerOrderImportTest {

	static final int POS = 955;
	static final int ORDER_POS = 956;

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
		run("insert into Receipt (PosId, ReceiptId, Type, DocNr) values (:dPos, 1, 33, 'ZT/1'), (:dPos, 2, 33, 'ZT/2')");
		run("insert into ReceiptItem (PosId, ReceiptId, ReceiptItemId, TowId, Name, Quantity, Price) values"
				+ " (:dPos, 1, 1, 9001, 'Woda', 2, 3.00), (:dPos, 1, 2, 9002, 'Sok', 0, 4.99), (:dPos, 1, 3, 999999, 'Brak', 1, 1.00),"
				+ " (:dPos, 2, 1, 999999, 'Brak', 1, 1.00)");
	}

	@AfterAll
	static void shutdown() throws ImportException {
		clean();
		AppLauncher.shutdown();
	}

	static void run(String sql) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPos", ORDER_POS));
		DbQuery.execute(AppLauncher.localDatabase(), sql, params, "", false);
	}

	static void clean() throws ImportException {
		for (String table : new String[] { "ReceiptPayment", "ReceiptItem", "Receipt" }) {
			for (int pos : new int[] { POS, ORDER_POS }) {
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.intParam("dPos", pos));
				DbQuery.execute(AppLauncher.localDatabase(), "delete from " + table + " where PosId = :dPos", params, "", false);
			}
		}
	}

	@Test
	void orderLinesAreSoldTheZeroQuantitySkippedAndAnUnknownProductReported() throws Exception {
		assertEquals("Zamówienie ZT/1: paragon nr 1, suma 6.00\nNie znaleziono towaru",
				CustomerOrderImport.importOrder(new DocumentHeader(ORDER_POS, 1)));
		assertEquals("Nic nie zaimportowano z zamówienia ZT/2\nNie znaleziono towaru",
				CustomerOrderImport.importOrder(new DocumentHeader(ORDER_POS, 2)));
	}
}
