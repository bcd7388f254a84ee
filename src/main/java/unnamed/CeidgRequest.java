package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.Callable;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Komisja uruchomiona w wątku wykonawczym dostarczania danych z serwera.
 * Odpowiedź odbierana jest jako JSON
 */
class CeidgRequest implements Callable
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    final CeidgClient client;

    private final CeidgQuery query;

    /**
     * JSON z odpowiedzią serwera
     */
    private JsonObject response;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods">
    /**
     * Wykonuje zapytanie o firmę określoną przez numer NIP
     * @return null = pusta odpowiedź; różne od null = obiekt CeidgCompany
     * z danymi firmy
     * @throws IOException
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     * @throws LookupException
     */
    public CeidgCompany fetch()
            throws IOException, KeyManagementException, NoSuchAlgorithmException, LookupException
    {
        int statusCode;
        try
        {
            String link = buildUrl();
            client.log.log(Level.INFO, "-> " + link);
            // The cast holds only for https URLs, and buildUrl always yields one.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(link).openConnection();
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setRequestProperty("Authorization", "Bearer " + client.token);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(client.connectTimeoutMs);
            connection.setReadTimeout(client.readTimeoutMs);
            // getResponseCode sends the request and blocks until the status line arrives.
            statusCode = connection.getResponseCode();
            String responseText;
            switch (statusCode)
            {
                case HttpsURLConnection.HTTP_OK: // 200
                    responseText = readBody(connection.getInputStream());
                    // readBody appends "\n" to every line, so only a body with no lines at all
                    // counts as empty. A single blank line gives "\n".
                    if (responseText.isEmpty())
                    {
                        return null;
                    }
                    response = new JsonObject(responseText);
                    break;
                case HttpsURLConnection.HTTP_BAD_REQUEST:  // 400
                case HttpsURLConnection.HTTP_NOT_FOUND: // 404
                case HttpsURLConnection.HTTP_UNAUTHORIZED: // 401
                case 403: // HttpsURLConnection.HTTP_FORBIDDEN
                case HttpsURLConnection.HTTP_NO_CONTENT: // 204
                case 500: // HttpsURLConnection.HTTP_INTERNAL_ERROR
                    client.log.log(Level.WARNING, "Serwer odpowiedział błędem: "
                        + Integer.toString(statusCode));
                    // The error stream may be null when the server sends no body. In that case
                    // there is no JSON and CeidgCompany sees a null object.
                    if (connection.getErrorStream() == null)
                    {
                        response = null;
                    }
                    else
                    {
                        response = new JsonObject(readBody(connection.getErrorStream()));                        
                    }
                    break;
                // The response field stays null here, so CeidgCompany receives null JSON together
                // with the unexpected status.
                default:
                        client.log.log(Level.WARNING,
                            "Nieudokumentowany błąd serwera: "
                            + Integer.toString(statusCode));
                    break;
            }
            // The status is passed on unchanged. CeidgCompany treats only 200 as success.
            return new CeidgCompany(response, statusCode, (String)query.params.get("nip"));
        }
        finally
        {
            // Runs even when an exception is thrown. If JSON parsing fails, the response is still
            // null at this point.
            client.log.log(Level.INFO, "<- " + (response != null ? response.toString() : "null"));
        }
    }

    /**
     * Tworzy adres uri pobrania danych
     * @return adres URL zapytania
     */
    private String buildUrl()
    {
        // Example: type firma with nip 123 produces a path ending in "v2/firma?nip=123".
        return String.format("%sv%d/%s?%s",
            LookupConfig.ceidgAddress,
            2,
            query.getType().apiName(),
            query.buildQueryString());
    }

    /**
     * Funkcja pomocnicza pobierająca z wejścia
     * danych tekst i konwertująca go do rozpoznanego kodowania
     * @param inputStream strumień wejściowy do pobrania danych
     * @return tekst odpowiedzi
     * @throws IOException
     */    
    private String readBody(InputStream inputStream)
            throws IOException
    {
        // Decodes as UTF-8. readLine drops line terminators and "\n" is appended in their place,
        // so CRLF becomes LF.
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, client.UTF8));
        StringBuilder bodyRead = new StringBuilder("");
        String line;
        while ((line = r.readLine()) != null)
        {
            bodyRead.append(line).append("\n");
        }
        r.close();
        return bodyRead.toString();
    }
    
    /**
     * Procedura ustawiająca domyślną fabrykę połączeń SSL z weryfikacją
     * certyfikatów serwera przez domyślne mechanizmy platformy
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     */
    public void trustAllCertificates()
            throws KeyManagementException, NoSuchAlgorithmException
    {
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key and trust managers make SSLContext use the platform defaults.
        sc.init(null, null, new java.security.SecureRandom());
        // This sets the default for every HttpsURLConnection created later in the JVM, not only
        // for this request.
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory()); 
    }
    
    @Override
    public Object call()
            throws IOException, KeyManagementException, NoSuchAlgorithmException, LookupException
    {
        // Delegates to fetch, so the executor's Future carries either the CeidgCompany or the
        // thrown exception.
        return fetch();
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Contructors">
    /**
     * KOnstruktor komisji
     * @param caller obiekt klienta Ceidg
     * @param query obiekt zawierający komendę wysłania zapytania do serwera
     */
    CeidgRequest(CeidgClient caller, CeidgQuery query)
    {
        this.client = caller;
        this.response = null;
        this.query = query;
    }
    // </editor-fold>    
}
