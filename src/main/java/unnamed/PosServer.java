package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The webhook server of the pay-at-pump gateway: POST /test, /login and /logout with a JSON body
 * go to the PosHandler. Success answers 200 "{}", a PosErrorException its code with its JSON, any
 * other failure a PosRequestException body (404). With SSL the key comes from the keystore file.
 * It listens from construction until stop.
 */
public class PosServer {

	private final AppLogger logger;
	private final PosHandler handler;
	private final HttpServer server;
	private final ExecutorService workers = Executors.newCachedThreadPool();

	/** A port that is taken or a keystore that cannot be read gives IllegalStateException. */
	public PosServer(AppLogger logger, PosHandler handler, int port, boolean enableSsl, String keystorePath, String keystorePassword) {
		this.logger = logger;
		this.handler = handler;
		try {
			server = open(port, enableSsl, keystorePath, keystorePassword);
		} catch (Exception e) {
			throw new IllegalStateException("Nie można uruchomić serwera na porcie " + port + ": " + e.getMessage(), e);
		}
		server.createContext("/", this::handle);
		server.setExecutor(workers);
		server.start();
		logger.log(Level.INFO, "Serwer webhooków nasłuchuje na porcie " + port + (enableSsl ? " (SSL)" : ""));
	}

	private static HttpServer open(int port, boolean enableSsl, String keystorePath, String keystorePassword) throws Exception {
		if (enableSsl) {
			HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
			char[] pass = keystorePassword.toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystorePath)) {
				store.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			return https;
		}
		return HttpServer.create(new InetSocketAddress(port), 0);
	}

	public void stop() {
		server.stop(0);
		workers.shutdown();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String body = "{}";
		try {
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				throw new PosRequestException("Nieobsługiwana metoda " + exchange.getRequestMethod(), 405);
			}
			String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject request = new JsonObject(text.isBlank() ? "{}" : text);
			switch (path) {
				case "/test":
					handler.test(request);
					break;
				case "/login":
					handler.login(request);
					break;
				case "/logout":
					handler.logout(request);
					break;
				default:
					throw new PosRequestException("Brak zasobu " + path, 404);
			}
		} catch (PosErrorException e) {
			logger.log(Level.WARNING, path + ": " + e.getMessage());
			status = e.getCode();
			JsonObject json = e.toJson();
			body = json != null ? json.toString() : "";
		} catch (PosRequestException e) {
			status = e.getStatus();
			body = e.toJson(path).toString();
		} catch (Exception e) {
			logger.log(Level.SEVERE, path + ": " + e, e);
			PosRequestException re = new PosRequestException(e);
			status = re.getStatus();
			body = re.toJson(path).toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
