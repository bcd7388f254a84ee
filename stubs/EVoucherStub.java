/*
 * Stand-in for the PeP eVoucher web service as PepProtocolClient calls it (HTTP GET, Basic login,
 * text answers), on 127.0.0.1:
 *  - /key?posId=ID: makes (once) and keeps the station's AES decryption key, answers it in Base64;
 *  - /testcode?posId=ID: the test top-up code 1234567890 encrypted with that key, in Base64
 *    (refused, 404, while the station has no key);
 *  - /products: its product list, one product a line as in the prepaid product file.
 * A wrong login is refused (401).
 * Run: java stubs/EVoucherStub.java [port, default 8093] [login] [password] (defaults kasa / tajne),
 * then [PRPPePService] Address=http://127.0.0.1:8093/eVoucherWS/, Login, Password, PosId and
 * LibraryPath (any existing file stands for the evcli library; see pl.pep.evoucher.TEVCliNative).
 */
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class EVoucherStub {
	static final Map<String, byte[]> keys = new HashMap<>();
	static final String PRODUCTS = "E1;Kod;2;25;T-Mobile;23%\nE2;Kod;7;50;Play;23%\n";
	static String auth;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8093;
		auth = "Basic " + Base64.getEncoder().encodeToString(((args.length > 1 ? args[1] : "kasa") + ":"
				+ (args.length > 2 ? args[2] : "tajne")).getBytes(StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/eVoucherWS/", EVoucherStub::handle);
		server.start();
		System.out.println("eVoucher stand-in on http://127.0.0.1:" + port + "/eVoucherWS/");
	}

	static synchronized void handle(HttpExchange ex) {
		try (ex) {
			String op = ex.getRequestURI().getPath().replaceFirst(".*/", "");
			String q = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
			String pos = q.startsWith("posId=") ? q.substring(6) : "";
			int code = 200;
			String text;
			if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				code = 401;
				text = "Nieprawidłowy login";
			} else if (op.equals("products")) {
				text = PRODUCTS;
			} else if (pos.isEmpty() || !op.equals("key") && !op.equals("testcode")) {
				code = 400;
				text = "Nieznane żądanie " + op + " lub brak posId";
			} else if (op.equals("key")) {
				keys.computeIfAbsent(pos, p -> {
					byte[] k = new byte[16];
					new SecureRandom().nextBytes(k);
					return k;
				});
				text = Base64.getEncoder().encodeToString(keys.get(pos));
			} else if (!keys.containsKey(pos)) {
				code = 404;
				text = "Brak klucza dla stanowiska " + pos;
			} else {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys.get(pos), "AES"));
				text = Base64.getEncoder().encodeToString(cipher.doFinal("1234567890".getBytes(StandardCharsets.UTF_8)));
			}
			System.out.println(ex.getRequestURI() + " -> " + code);
			byte[] b = text.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(code, b.length);
			ex.getResponseBody().write(b);
		} catch (Exception e) {
			System.out.println("error: " + e);
		}
	}
}
