/*
 * Sends one JSON request to a REST endpoint and packs the reply into a RegistrationResponse. The
 * URL is the configured host, then the fixed base path, then the caller's endpoint. Every request
 * carries a Basic Authorization header built once in the constructor. send writes a body only when
 * JSON is given and reads the reply from the normal or error stream depending on the status code.
 * It logs both directions at FINE and disconnects in finally.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

/** Usługa online. */
public class PrepaidHttpClient {

  /**
   * Used for both the connect and read timeouts, in milliseconds.
   */
  private int timeoutMillis = 5000;
  /** Koncówka usługi. */
  private String basePath = "/tsb/rest/prepaid/1.1";
  /** Komunikaty. */
  private final AppLogger log;
  /** Adres usługi. */
  private String host;
  /** Wartość uwierzytelnienia. */
  private String authHeader;

  /**
   * Nowe połączenie z adresem.
   */
  public PrepaidHttpClient(AppLogger log, String host, String login, String password) {
    this.log = log;
    this.host = host;
    // Login and password are joined with a colon before encoding, the layout HTTP Basic
    // authentication expects.
    authHeader = "Basic " + ThreadUtils.encodeBase64(login + ":" + password);
  }

  /** Roześlij komunikat. */
  public RegistrationResponse send(String endpoint, HttpMethod3 method, JsonObject json)
      throws SoapFaultException, ProcessException {
    HttpURLConnection conn = null;
    try {
      URL url = new URL(buildUrl(endpoint));
      conn = (HttpURLConnection) url.openConnection();
      // Ustaw parametry połączenia
      conn.setConnectTimeout(timeoutMillis);
      conn.setReadTimeout(timeoutMillis);
      // The output stream is only needed for a body, so a call with null JSON sends none.
      conn.setDoOutput(json != null);
      conn.setDoInput(true);
      conn.setRequestMethod(method.toString());
      // Nagłówki
      conn.setRequestProperty("Authorization", authHeader);
      conn.setRequestProperty("Content-Type", "application/json");
      // Wyślij dane
      log.log(Level.FINE, "-> " + method.toString() + " " + buildUrl(endpoint));
      if (json != null) {
        log.log(Level.FINE, "   " + json.toString());
        try (DataOutputStream wr = new DataOutputStream(conn.getOutputStream())) {
          wr.write(json.toString().getBytes(StandardCharsets.UTF_8));
          wr.flush();
          wr.close();
        }
      }
      // Odczytaj odpowiedź
      int responseCode = conn.getResponseCode();
      String location = conn.getHeaderField("Location");
      String pages = conn.getHeaderField("pages");
      InputStream inStream = null;
      // Status 200, 201 and 202 count as success; any other status reads the error stream, which
      // can be null and then leaves the content empty.
      if (responseCode == HttpURLConnection.HTTP_OK
          || responseCode == HttpURLConnection.HTTP_CREATED
          || responseCode == HttpURLConnection.HTTP_ACCEPTED) {
        inStream = conn.getInputStream();
      } else {
        inStream = conn.getErrorStream();
      }
      // Odczytaj wiadomość
      String content = new String();
      if (inStream != null) {
        try (BufferedReader rd = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8))) {
          String line = null;
          while ((line = rd.readLine()) != null) {
            // Lines are joined without separators, so a multi-line reply arrives as one string.
            content += line;
          }
          rd.close();
        }
      }
      conn.disconnect();
      // Wypisz dane logowania
      log.log(Level.FINE, "<- [" + responseCode + "] " + content);
      // Location and the custom pages header are passed on unparsed; either is null when the
      // server omits it.
      return new RegistrationResponse(responseCode, location, pages, content);
    } catch (ProcessException e) {
      log.log(Level.SEVERE, "Błąd: " + e.getLocalizedMessage(), e);
      throw e;
    } catch (Exception e) {
      log.log(Level.SEVERE, "Błąd komunikacji: " + e.getLocalizedMessage(), e);
      // Any other failure, including I/O errors and timeouts, reaches the caller as
      // SoapFaultException.
      throw new SoapFaultException(e);
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  private String buildUrl(String endpoint) {
    // Plain concatenation: host H and endpoint /x give H/tsb/rest/prepaid/1.1/x, so the endpoint
    // needs its own leading slash.
    return host + basePath + endpoint;
  }
}
