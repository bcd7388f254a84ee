package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Posts SOAP envelopes over HTTP(S) and parses the answer into an XmlNode (the answer's root
 * element, the Envelope). A client certificate is used when a key store is given.
 * A timeout or any other failure to talk to the server is a SocketTimeoutException (the cause
 * tells which); a wrong address or key store, or a server refusing access (HTTP 401, 403, 404),
 * is a ConfigurationException.
 */
public class SoapClient {

	private final String url;
	private final int connectTimeoutMs;
	private final int readTimeoutMs;
	private final AppLogger log;
	private final XmlHandlerFactory parsers;
	private final SSLSocketFactory sslFactory;

	public SoapClient(String url, int connectTimeoutMs, int readTimeoutMs, String keyStorePath, String keyStorePassword,
			String keyPassword, AppLogger log, SoapTransportOptions options) throws ConfigurationException {
		this(url, connectTimeoutMs, readTimeoutMs, keyStorePath, keyStorePassword, keyPassword, log, new XmlHandlerFactory());
	}

	public SoapClient(String url, int connectTimeoutMs, int readTimeoutMs, String keyStorePath, String keyStorePassword,
			String keyPassword, AppLogger log, XmlHandlerFactory parserFactory) throws ConfigurationException {
		this.url = url;
		this.connectTimeoutMs = connectTimeoutMs;
		this.readTimeoutMs = readTimeoutMs;
		this.log = log;
		this.parsers = parserFactory;
		this.sslFactory = ThreadUtils.isNullOrEmpty(keyStorePath) ? null
				: clientCertificate(keyStorePath, keyStorePassword, keyPassword);
	}

	private static SSLSocketFactory clientCertificate(String path, String storePassword, String keyPassword)
			throws ConfigurationException {
		String lower = path.toLowerCase();
		try (InputStream in = new FileInputStream(path)) {
			KeyStore store = KeyStore.getInstance(lower.endsWith(".p12") || lower.endsWith(".pfx") ? "PKCS12" : "JKS");
			char[] storePass = storePassword == null ? new char[0] : storePassword.toCharArray();
			store.load(in, storePass);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, ThreadUtils.isNullOrEmpty(keyPassword) ? storePass : keyPassword.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context.getSocketFactory();
		} catch (Exception e) {
			ConfigurationException error = new ConfigurationException("Nie można wczytać magazynu kluczy " + path + ": " + e.getMessage());
			error.initCause(e);
			throw error;
		}
	}

	/** Posts the envelope with the given headers (null ones are skipped). */
	public XmlNode send(XmlNode envelope, HttpHeader... headers) throws SocketTimeoutException, ConfigurationException {
		return post(url, envelope, null, headers);
	}

	/**
	 * Posts the envelope to the address followed by path ("" for the address itself), with
	 * authorization (when not empty) as the Authorization header.
	 */
	public XmlNode send(XmlNode envelope, String path, String authorization, HttpHeader... headers)
			throws SocketTimeoutException, ConfigurationException {
		return post(url + (path == null ? "" : path), envelope, authorization, headers);
	}

	public XmlNode execute(XmlNode envelope, HttpHeader... headers) throws SocketTimeoutException, ConfigurationException {
		return post(url, envelope, null, headers);
	}

	private XmlNode post(String address, XmlNode envelope, String authorization, HttpHeader... headers)
			throws SocketTimeoutException, ConfigurationException {
		URL target;
		try {
			target = new URI(address).toURL();
		} catch (Exception e) {
			throw new ConfigurationException("Niepoprawny adres usługi: \"" + address + "\"");
		}
		String request;
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			new XmlWriter().write(envelope, body, "UTF-8");
			request = body.toString(StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw communication("Błąd budowy żądania", e);
		}
		log.log(Level.FINER, "-> " + address + " " + request);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) target.openConnection();
			if (sslFactory != null && connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(sslFactory);
			}
			connection.setConnectTimeout(connectTimeoutMs);
			connection.setReadTimeout(readTimeoutMs);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			if (!ThreadUtils.isNullOrEmpty(authorization)) {
				connection.setRequestProperty("Authorization", authorization);
			}
			for (HttpHeader header : headers) {
				if (header != null) {
					connection.setRequestProperty(header.getName(), header.getValue());
				}
			}
			byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
			connection.setFixedLengthStreamingMode(bytes.length);
			connection.getOutputStream().write(bytes);
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			String answer = in == null ? "" : new String(in.readAllBytes(), charsetOf(connection.getContentType()));
			log.log(Level.FINER, "<- HTTP " + status + " " + answer);
			String xml = xmlPart(answer, connection.getContentType());
			if (xml == null || status == 401 || status == 403 || status == 404) {
				if (status == 401 || status == 403 || status == 404) {
					throw new ConfigurationException("Serwer odrzucił żądanie: HTTP " + status + " (" + address + ")");
				}
				throw new SocketTimeoutException("Serwer nie przysłał odpowiedzi XML: HTTP " + status);
			}
			return parse(xml);
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (IOException e) {
			throw communication("Błąd komunikacji z " + address, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static SocketTimeoutException communication(String message, Exception cause) {
		SocketTimeoutException error = new SocketTimeoutException(message + ": " + cause.getMessage());
		error.initCause(cause);
		return error;
	}

	private static java.nio.charset.Charset charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String p = part.trim();
				if (p.toLowerCase().startsWith("charset=")) {
					try {
						return java.nio.charset.Charset.forName(p.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	/** The XML of the answer; for a multipart (MTOM) answer, the first part that holds XML. */
	static String xmlPart(String answer, String contentType) {
		String body = answer.trim();
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			int start = body.indexOf('<');
			if (start < 0) {
				return null;
			}
			// The XML part ends at the next boundary line ("\r\n--boundary").
			int end = body.indexOf("\n--", start);
			body = (end < 0 ? body.substring(start) : body.substring(start, end)).trim();
		}
		return body.startsWith("<") ? body : null;
	}

	private XmlNode parse(String xml) throws SocketTimeoutException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			XmlHandler handler = parsers.create();
			reader.setContentHandler(handler);
			reader.setErrorHandler(handler);
			reader.parse(new InputSource(new StringReader(xml)));
			return handler.getDocument();
		} catch (Exception e) {
			throw communication("Nieprawidłowy XML odpowiedzi serwera", e);
		}
	}
}
