package unnamed;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import lombok.SneakyThrows;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Sends JSON POST requests to paths under baseUrl. Every call except registerDevice needs
 * setAuthToken with a non-empty value first, or sendRequest throws before connecting.
 */
class PaymentApiClient 
{   
    private final AppLogger logger;
    
    // Dane konfiguracyjne    
    private String baseUrl;             // Podstawowy adres URL
    /**
     * Currency code sent with payments and refunds; it has no setter.
     */
    private String currency = "PLN";     // Waluta do transakcji
    private String vendor = "VENDORCO";   // Vendor
    private String deviceModel = "PC-Pos7/mPos";  // Model urzadzenia
     
    private String authToken;           // Token autoryzacyjny
    
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private int timeoutMillis = 5000;   // Limit czasu transmisji
        
    PaymentApiClient(AppLogger _log, String _baseUrl)
    {
        this.logger = _log;
        this.baseUrl = _baseUrl;
    }
    
    public void setAuthToken(String value)
    {
        this.authToken = value;
    }
    
    /** Inicjalizacja serwisu - pobranie tokenu operatora 
     * 
     * @param deviceId Identyfikator terminala
     * @param nip NIP firmy
     * @param posVersion Wersja Pos7
     * @return Informacja o rezultacie zapytania
     */
    public HoppayResponse registerDevice(String deviceId, String nip, String posVersion)
    {
        final String version = posVersion;
        // The version is split at its last dot: "7.1.25" gives "7.1" and "25". Without a dot, both
        // parts are the full string. A trailing dot, as in "7.1.", gives an empty sub-version.
        final String firmwareVersion;
        final String firmwareSubVersion;
        
        // Rozbicie wersji na cześci
        if(posVersion.contains("."))
        {
            firmwareVersion = posVersion.substring(0, posVersion.lastIndexOf("."));
            firmwareSubVersion = posVersion.substring(posVersion.lastIndexOf(".") + 1, posVersion.length());
        }
        else
        {
            firmwareVersion = posVersion;
            firmwareSubVersion = posVersion;
        }
        
        JsonObject deviceVendor = new JsonObject();
        deviceVendor.put("code", vendor);
        deviceVendor.put("firmwareVersion", firmwareVersion);
        deviceVendor.put("firmwareSubVersion", firmwareSubVersion);
        deviceVendor.put("version", version);
        deviceVendor.put("model", deviceModel);
        
        JsonObject data = new JsonObject();
        data.put("deviceUniqueId", deviceId);
        data.put("nip", nip);
        data.put("forceRefresh", true);
        data.put("deviceVendor", deviceVendor);
        
        // Sent without an Authorization header. The caller must pass the token it receives to
        // setAuthToken before any other request.
        return sendRequest(getTokenUrl(), false, data);
    }
    
    /** Utworzenie płatności
     * 
     * @param method Metoda platnosci
     * @param documentId identyfikator, ktory oznacza w usludze, dany dokument
     * @param amount Kwota płatności
     * @param customerId Identyfikator klienta
     * @param code kod płatności
     * @param cashbackAmount Kwota wypłaty gotówki przy płatności
     * @param comment Komentarz
     * @return Informacja o utworzeniu płatności - w przypadku sukcesu
     * @throws Exception W przypadku błędu.
     */
    public HoppayResponse createPayment(PaymentMethod method, String documentId, INumber amount, String customerId, String code, INumber cashbackAmount, String comment) throws CodedException2
    {
        JsonObject data = new JsonObject();
        data.put("method", method.toString());
        data.put("documentId", documentId);
        // Amounts are converted by toMinorUnits before sending. Optional fields are left out when
        // null or empty, and cashback also when it is zero.
        data.put("paymentAmount", HoppayTools.toMinorUnits(amount));
        data.put("currency", currency);
        
        // Parametry opcjonalne
        
        if(customerId != null && customerId.length() > 0)
            data.put("customerId", customerId);
        
        if(code != null && code.length() > 0)
            data.put("code", code);
        
        if(cashbackAmount != null && !cashbackAmount.isZero())
            data.put("cashbackAmount", HoppayTools.toMinorUnits(cashbackAmount));
        
        if(comment != null && comment.length() > 0)
            data.put("comment", comment);
        
        data.put("mode", ProcessingMode.ASYNC);    // Używamy komunikatów asynchronicznych
        
        return sendRequest(getRequestUrl(), true, data);
    }
    
    /** Potwierdzenie zakończenia płatności
     * 
     * @param paymentId Identyfikator płatności
     * @return Informacja o rezultacie zapytania
     * @throws Exception W przypadku błędu
     */
    public HoppayResponse markPaymentCompleted(int paymentId)
    {
        JsonObject data = new JsonObject();
        data.put("paymentId", paymentId);
        return sendRequest(getMarkCompletedUrl(), true , data);
    }
    
    /** Zwrot płatności
     * 
     * @param paymentId Identyfikator płatności
     * @param customerId Identyfikator klienta
     * @param refundAmount Kwota zwrotu
     * @param comment Komentarz
     * @return Informacja o rezultacie zapytania
     * @throws Exception W przypadku błędu
     */
    public HoppayResponse refundPayment(int paymentId, String customerId, INumber refundAmount, String comment) throws CodedException2
    {
        JsonObject data = new JsonObject();
        data.put("paymentId", paymentId);
        // Unlike createPayment, customerId and comment are put unconditionally, even when null or
        // empty.
        data.put("customerId", customerId);
        data.put("refundAmount", HoppayTools.toMinorUnits(refundAmount));
        data.put("currency", currency);
        data.put("comment", comment);
        data.put("mode", ProcessingMode.ASYNC);    // Używamy komunikatów asynchronicznych
        return sendRequest(getRefundUrl(), true, data);
    }
    
    /** Anulowanie płatności
     * 
     * @param paymentId Identyfikator płatności
     * @return Informacja o anulowaniu płatności
     * @throws Exception W przypadku bledu
     */
    public HoppayResponse cancelPayment(int paymentId) throws CodedException2
    {
        JsonObject data = new JsonObject();
        data.put("paymentId", paymentId);
        // Fixed comment text; cancelRefund sends the same text.
        data.put("comment", "Anulowanie przez kajsera");
        return sendRequest(getCancelUrl(), true, data);
    }
    
    /** Anulowanie refundacji
     * 
     * @param paymentId Identyfikator platnosci do ktorej jest powiazaniaz refundacja
     * @return Informacja o rezultacie zapytania
     * @throws Exception W przypadku bledu
     */
    public HoppayResponse cancelRefund(int paymentId) throws CodedException2
    {
        JsonObject data = new JsonObject();
        data.put("paymentId", paymentId);
        data.put("comment", "Anulowanie przez kajsera");
        return sendRequest(getRefundCancelUrl(), true, data);
    }
    
    /** Pobranie aktualnego stanu płatności
     * 
     * @param paymentId Identyfikator płatności
     * @param documentId Identyfikator dokumentu
     * @return Informacja o rezultacie zapytania
     * @throws Exception W przypadku bledu
     */
    public HoppayResponse getPaymentStatus(int paymentId, String documentId) throws CodedException2
    {
        JsonObject data = new JsonObject();
        data.put("paymentId", paymentId);

        if(documentId != null && documentId.length() > 0)
        {
            // Dane opcjonalne
            data.put("documentId", documentId);            
        }

        return sendRequest(getStatusUrl(), true, data);
    }
    
    /** Pobranie informacji - lista płatności z podanego przedziału
     * 
     * @param startDate Data i godzina od
     * @param endDate Data i godzina do
     * @return Informacja o rezultacie zapytania
     * @throws Exception W przypadku bledu
     */
    public HoppayResponse listPayments(DateTime startDate, DateTime endDate) throws CodedException2
    {
        JsonObject data = new JsonObject();
        // Both bounds use the same pattern; the end bound goes out under the key "stopDate".
        String sFrom = startDate.format("yyyy-MM-dd HH:mm:ss");
        data.put("startDate", sFrom);
        
        String sTo = endDate.format("yyyy-MM-dd HH:mm:ss");
        data.put("stopDate", sTo);
        
        return sendRequest(getListUrl(), true, data);
    }
    
    // Zwracanie ścieżek URL
    
    private String getTokenUrl() { return String.format(baseUrl + "/json/payment/token/get"); }
    private String getRequestUrl() { return String.format(baseUrl + "/json/payment/request"); }
    private String getMarkCompletedUrl() { return String.format(baseUrl + "/json/payment/markAsFullyCompleted"); }
    private String getRefundUrl() { return String.format(baseUrl + "/json/payment/refund"); }
    private String getCancelUrl() { return String.format(baseUrl + "/json/payment/cancel"); }
    private String getRefundCancelUrl() { return String.format(baseUrl + "/json/payment/refund/cancel"); }
    private String getStatusUrl() { return String.format(baseUrl + "/json/payment/status"); }
    private String getListUrl() { return String.format(baseUrl + "/json/payments/getAll"); }
    
    /** Wysłanie zapytania i pobranie odpowiedzi
     * 
     * @param sUrl Adres URL
     * @param requireToken Czy wymagany token autoryzacyjny
     * @param data Dane dla zapytania POST
     * @return Rezultat wykonania
     * @throws Exception W przypadku błędu transmisji
     */
    @SneakyThrows
    private HoppayResponse sendRequest(String sUrl, boolean requireToken, JsonObject data)
    {
        return sendRequest(sUrl, requireToken, data, false);
    }

    @SneakyThrows
    private HoppayResponse sendRequest(String sUrl, boolean requireToken, JsonObject data, boolean retried)
    {   
        // Sprawdzenie czy zapytanie wymaga tokenu
        
        if(requireToken && (authToken == null || authToken.length() == 0))
            throw new CodedException2("Brak tokenu autoryzacyjnego.\nKonieczne wykonanie inicjalizacji/parowania serwisu płatniczego.") ;

        // The token check above runs before any connection is opened, so a missing token never
        // reaches the network.
        try
        {
            URL url = new URL(sUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            // Plain http URLs skip this block. For https, the platform default verifier and socket
            // factory are set explicitly.
            if(conn instanceof HttpsURLConnection)
            {
                // Połączenie SSL z domyślną weryfikacją certyfikatu i nazwy hosta
                
                ((HttpsURLConnection)conn).setHostnameVerifier(createHostnameVerifier());
                SSLSocketFactory ssf = createSslSocketFactory();
                ((HttpsURLConnection)conn).setSSLSocketFactory(ssf);
            }

            conn.setConnectTimeout(this.timeoutMillis);
            conn.setReadTimeout(this.timeoutMillis);

            // Output is enabled only when there is a body; the method is POST either way.
            conn.setDoOutput(data != null);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");            

            // Nagłówki

            if(requireToken)
                conn.setRequestProperty("Authorization", "Bearer " + authToken);
            conn.setRequestProperty("Accept", "application/json");                
            conn.setRequestProperty("Content-Type", "application/json");

            logger.log(Level.FINE, "-> " + sUrl);
            // Wysłanie dnaych
            
            if(data != null)
            {
                logger.log(Level.FINE, "   " + data.toString());
            
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(data.toString().getBytes(StandardCharsets.UTF_8));
                wr.flush();
                wr.close();
            }
            
            // Pobranie wyniku

            int responseCode = conn.getResponseCode();

            // Czytanie danych

            String output = null;
            InputStream input = null;
            // Non-200 replies are read from getErrorStream, so error statuses come back as a
            // response object instead of an exception. getErrorStream can return null when there
            // is no body; the reader then throws, and the general catch below reports it.
            if(responseCode == 200)
                input = conn.getInputStream();
            else
                input = conn.getErrorStream();
            // Decoded as UTF-8. Lines are joined without separators,
            // which leaves JSON valid.
            BufferedReader br = null;
            
            String jsonResponse = new String();
            try
            {
                br = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
                String line;
                while ((line = br.readLine()) != null)
                    jsonResponse += line;
            }
            finally
            {
                if(br != null)
                    br.close();
                conn.disconnect();
            }
            
            logger.log(Level.FINE, "<- [" + responseCode + "] " + jsonResponse);
                               
            // Carries the HTTP status and raw body; this method does not interpret either.
            HoppayResponse response = new HoppayResponse(responseCode, jsonResponse);

            return response;
        }
        catch(CodedException2 e)
        {
            // Przekazanie błędu serwisowego wyżej
            
            throw e;
        }
        catch(Exception e)
        {
            String sErr = e.getLocalizedMessage();
            // Only failures whose message contains this exact text are retried once, by calling
            // sendRequest again with the same arguments.
            if(!retried && sErr != null && sErr.contains("Trust anchor for certification path not found"))
            {
                logger.log(Level.WARNING, "Problem z certyfikatem, ponowna próba", e);

                // Retry
                return sendRequest(sUrl, requireToken, data, true);
            }
            else
            {
                // Błąd ogólny

                logger.log(Level.SEVERE, "Błąd komunikacji: " + e.getLocalizedMessage(), e);
                // Rethrown as a plain Exception carrying only the message, with no cause attached.
                // @SneakyThrows lets it pass without a throws clause.
                throw new Exception("Błąd komunikacji: \n" + e.getMessage());
            }
        }
    }

    /**
     * Returns the default SSLContext's factory, the one HttpsURLConnection uses when none is set.
     */
    private SSLSocketFactory createSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException 
    {
        SSLContext sslContext = SSLContext.getDefault();
        return sslContext.getSocketFactory();
    }

    private HostnameVerifier createHostnameVerifier()
    {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
