package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Client of the eVoucher web service: GET requests under its address with the station's login
 * (HTTP Basic) and, over HTTPS, the station's client key (the key store pepClient.jks). The
 * service answers 200 with the text asked for: the decryption key or a test code (Base64), or
 * the product list (one product a line, as in the prepaid product file); another status is its
 * refusal with the reason as the text.
 */
class PepProtocolClient {

	private final String address;
	private final int connectTimeout;
	private final int readTimeout;
	private final AppLogger logger;
	private final String authorization;
	private SSLContext ssl;

	PepProtocolClient(String address, int connectTimeout, int readTimeout, String keyPath, String keyPassword, String keyAlias,
			AppLogger logger, String username, String password) throws PepException {
		this.address = address.endsWith("/") ? address : address + "/";
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.logger = logger;
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		if (this.address.startsWith("https:")) {
			try (InputStream in = new FileInputStream(new File(keyPath))) {
				KeyStore store = KeyStore.getInstance("JKS");
				store.load(in, keyPassword.toCharArray());
				if (!store.containsAlias(keyAlias)) {
					throw new PepException("Brak klucza " + keyAlias + " w " + keyPath);
				}
				KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				keys.init(store, keyPassword.toCharArray());
				ssl = SSLContext.getInstance("TLS");
				ssl.init(keys.getKeyManagers(), null, null);
			} catch (PepException e) {
				throw e;
			} catch (Exception e) {
				throw new PepException("Nie można odczytać klucza klienta " + keyPath, e);
			}
		}
	}

	String downloadKey(String terminalId) throws PepException, ServerRejectedException {
		return get("key?posId=" + URLEncoder.encode(terminalId, StandardCharsets.UTF_8)).trim();
	}

	String downloadTestCode(String terminalId) throws PepException, ServerRejectedException {
		return get("testcode?posId=" + URLEncoder.encode(terminalId, StandardCharsets.UTF_8)).trim();
	}

	/** The products of the list; a line that is not a product is skipped. */
	DownloadResult downloadProducts() throws PepException, ServerRejectedException {
		List<ProductLine4> products = new ArrayList<>();
		for (String line : get("products").split("\n")) {
			try {
				products.add(new ProductLine4(null, line.trim()));
			} catch (Exception e) {
				logger.log(Level.INFO, e.getMessage());
			}
		}
		return new ProductGroupList(products);
	}

	private String get(String request) throws PepException, ServerRejectedException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address + request).openConnection();
			if (conn instanceof HttpsURLConnection && ssl != null) {
				((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
			}
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestProperty("Authorization", authorization);
			int code = conn.getResponseCode();
			InputStream in = code == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			logger.log(Level.FINE, request + " <- [" + code + "] " + text);
			if (code != HttpURLConnection.HTTP_OK) {
				throw new ServerRejectedException("[" + code + "] " + text);
			}
			return text;
		} catch (IOException e) {
			throw new PepException("Błąd komunikacji z " + address, e);
		}
	}
}
