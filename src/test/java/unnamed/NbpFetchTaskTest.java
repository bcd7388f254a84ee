package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.ikw.main.ImporterApp;

/**
 * The NBP rate import against a table served on this machine: ImporterApp refuses it without the
 * module's licence, and its import step saves the table. The import commits, so the rows it writes
 * (currency 9101, table 999/A/NBP/2099) are deleted afterwards.
 */
class NbpFetchTaskTest {

	private static final String TABLE = "<tabela_kursow typ=\"A\"><numer_tabeli>999/A/NBP/2099</numer_tabeli>"
			+ "<data_publikacji>2099-01-02</data_publikacji><pozycja><przelicznik>1</przelicznik>"
			+ "<kod_waluty>JPY</kod_waluty><kurs_sredni>4,2500</kurs_sredni></pozycja></tabela_kursow>";

	private HttpServer server;
	private DbConnection con;

	@BeforeEach
	void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/LastA.xml", ex -> {
			byte[] body = TABLE.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		con = new DbConnection("jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
		cleanUp();
		sql("insert into Waluta (WalId, Kod, Spread, SpreadZak, Znaczenie) values (9101, 'JPY', 10, 0.5, 1)");
	}

	@AfterEach
	void stop() throws Exception {
		cleanUp();
		con.close();
		server.stop(0);
	}

	private void cleanUp() throws Exception {
		sql("delete from KursWaluty where WalId = 9101");
		sql("delete from Waluta where WalId = 9101");
	}

	private void sql(String text) throws Exception {
		DbQuery.execute(con, text, DbQuery.newParams(), "", false);
	}

	private void runImporter(Path dir) throws Exception {
		Path conf = dir.resolve("importer.conf");
		Files.writeString(conf, "[Application]\nLogDirectory=" + dir + "\n[Database]\nServer=localhost\nDatabase=pcpos7\nUserName=postgres\n"
				+ "[NBP]\nUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/\n");
		ImporterApp.main(new String[] { conf.toString() });
	}

	private DataRecord rate() throws Exception {
		return DbQuery.selectOne(con, "select Kurs, KursZak, NrTabeli from KursWaluty where WalId = 9101", DbQuery.newParams(),
				(RecordCallback) null, false);
	}

	@Test
	void theImporterRefusesTheImportWithoutTheModulesLicence(@TempDir Path dir) throws Exception {
		runImporter(dir);
		assertNull(rate());
	}

	@Test
	void theImportStepSavesTheTableWithTheSpreadsRoundedOnce() throws Exception {
		RateStore store = RateStoreFactory.create("localhost", "pcpos7", "postgres", null, 5432, LoggerFactory.getRootLogger());
		store.connect();
		try {
			((NbpFetchTask) new RateSource().createFetchTask()).importTable(store, "http://127.0.0.1:" + server.getAddress().getPort() + "/LastA.xml");
		} finally {
			store.close();
		}
		DataRecord rate = rate();
		assertEquals("999/A/NBP/2099", rate.getString("NrTabeli"));
		assertEquals(0, new java.math.BigDecimal("4.675").compareTo(rate.getDecimal("Kurs")));
		assertEquals(0, new java.math.BigDecimal("4.2288").compareTo(rate.getDecimal("KursZak")));
	}
}
