package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

class PepDeviceTest {

	private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

	@Test
	void keyIsDownloadedStoredAndDecryptsTheTestCode(@TempDir Path dir) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ws/", ex -> {
			Cipher c;
			String text;
			try {
				c = Cipher.getInstance("AES/ECB/PKCS5Padding");
				c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
				text = ex.getRequestURI().getPath().endsWith("/key") ? Base64.getEncoder().encodeToString(KEY)
						: Base64.getEncoder().encodeToString(c.doFinal("1234567890".getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
			int code = ex.getRequestURI().getQuery().equals("posId=K01") ? 200 : 404;
			byte[] b = (code == 200 ? text : "Brak stanowiska").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			Path conf = dir.resolve("pcpos7.conf");
			Files.writeString(conf, "[PRPPePService]\nPosId=K01\nAddress=http://127.0.0.1:" + server.getAddress().getPort() + "/ws/\n");
			TerminalConfig config = new TerminalConfig(ConfigFactory.load(conf.toString()), "PRPPePService");
			String library = dir.resolve("libevcli.so").toString();
			DeviceException missing = assertThrows(DeviceException.class,
					() -> DeviceFactory2.createPepDevice(config, library, null, null, LoggerFactory.getLogger(), "kasa", "tajne"));
			assertEquals("Polskie ePłatności (eVoucher): nie można załadować biblioteki evcli.", missing.getMessage());

			Files.writeString(Path.of(library), "");
			PaymentDevice device = DeviceFactory2.createPepDevice(config, library, null, null, LoggerFactory.getLogger(), "kasa", "tajne");
			assertEquals("Błąd deszyfracji.", assertThrows(DeviceException.class, () -> device.runServiceAction(1)).getMessage());
			assertEquals("Klucz deszyfrujący dla tego stanowiska został pobrany i zapamiętany.", device.runServiceAction(0));
			assertTrue(device.runServiceAction(1).endsWith(": 1234567890"));
			assertTrue(Files.exists(dir.resolve("evcli-K01.key")));
			((PrepaidDevice) device).login("kasjer", 0, "Anna", "Nowak", 1);
		} finally {
			server.stop(0);
		}
	}
}
