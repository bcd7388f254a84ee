package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import pl.com.galnolix.ikw.main.ImporterApp;

/**
 * The spot-price import as ImporterApp runs it: without the licensed Petrol module it is refused
 * before the price page is read.
 */
class SpotPriceImportTaskTest {

	@Test
	void refusesTheImportWithoutTheLicensedModule(@TempDir Path dir) throws Exception {
		AtomicInteger pageReads = new AtomicInteger();
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/ceny", ex -> {
			pageReads.incrementAndGet();
			ex.sendResponseHeaders(404, -1);
		});
		page.start();
		Path conf = dir.resolve("importer.conf");
		Files.writeString(conf, "[Application]\nLogDirectory=" + dir + "\n[Database]\nServer=localhost\nDatabase=pcpos7\nUserName=postgres\n"
				+ "[NBP]\nUrl=http://127.0.0.1:" + page.getAddress().getPort() + "/\n");
		ImporterApp.main(new String[] { conf.toString() });
		StringBuffer log = new StringBuffer();
		Handler handler = new Handler() {
			public void publish(LogRecord r) {
				log.append(r.getMessage()).append('\n');
			}
			public void flush() {
			}
			public void close() {
			}
		};
		LoggerFactory.createLogger("importer", null).getLogger().addHandler(handler);
		Thread run = new Thread(new ImportTaskFactory().createTask("http://127.0.0.1:" + page.getAddress().getPort() + "/ceny",
				"Pb95^1;ON^3", LoggerFactory.getRootLogger()));
		run.setDaemon(true);
		run.start();
		try {
			for (int i = 0; i < 100 && log.indexOf("Odmowa wykonania importu!") < 0; i++) {
				Thread.sleep(100);
			}
			assertTrue(log.toString().contains("[IMPORT] Opcja IMPORT CEN SPOT ORLEN nie jest zaserializowana! Odmowa wykonania importu!"), log.toString());
			assertEquals(0, pageReads.get());
		} finally {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			LoggerFactory.createLogger("importer", null).getLogger().removeHandler(handler);
			run.interrupt();
			page.stop(0);
		}
	}
}
