package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;

/**
 * Klient po HTTPS z implementacją połączenia i autoryzacji do serwera
 * CEIDG-HD
 */
public class CeidgClient
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final String BASE_URL = "https://dane.biznes.gov.pl/api/ceidg/";
    private final int API_VERSION = 2;

    /**
     * Limit połączenia [ms]
     */
    final int connectTimeoutMs;

    /**
     * Limit odpowiedzi [ms]
     */
    final int readTimeoutMs;

    /**
     * Maksymalny czas połączenia i transmisji liczony sumarycznie [ms]
     */
    private final int totalTimeoutMs;

    /**
     * Kodowanie transmisji
     */
    static final Charset UTF8 = StandardCharsets.UTF_8;
    
    /**
     * Token CEIDG
     */
    final String token;

    /**
     * Obiekt loggera
     */
    final AppLogger log;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Methods">
    /**
     * Szuka firmy po numerze NIP. Tworzy komendę pobrania danych z serwera
     * i zwraca obiekt zawierający wyniki zapytania.
     * @param nip numer NIP bez znaków innych niż cyfra
     * @return obiekt CeidgCompany z danymi wyszukanej firmy; null = błąd
     */
    CeidgCompany findByNip(String nip)
    {
        // LinkedHashMap keeps insertion order, so the parameters appear in the query string in the
        // order they are put.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("nip", nip);
        return execute(new CeidgQuery(CeidgQueryType.firma, params));
    }

    /**
     * Wykonuje zapytanie o rekord określony przez zbiór parametrów. Tworzy
     * wątek wykonawczy i wydaje mu polecenie pobrania danych. Obsługuje
     * sytuację przekroczenia timeoutu - w ostateczności anuluje operację.
     * @param query obiekt z zapytaniem
     * @return instancja obiektu z danymi firmy; null = błąd
     */
    private CeidgCompany execute(CeidgQuery query)
    {
        CeidgCompany company = null;
        // A new single-thread executor is created per call. shutdownNow in finally interrupts the
        // worker after a timeout and lets its thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try
        {
            Future<CeidgCompany> future = executor.submit(new CeidgRequest(this, query));
            // A failure inside the request arrives wrapped in ExecutionException and is handled by
            // the Throwable branch below.
            company = future.get(totalTimeoutMs, TimeUnit.MILLISECONDS);
        }
        catch (java.util.concurrent.TimeoutException e)
        {
            log.log(Level.WARNING, "Brak połączenia (timeout)", e);
        }
        catch (Throwable e)
        {
            log.log(Level.WARNING, e.getMessage(), e);
        }
        finally
        {
            executor.shutdownNow();
        }        
        // Returns null on timeout or any failure, so callers must check for it.
        return company;
    }
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="Constructors">
    /**
     * Konstruktor obiektu klienta.
     * @param connectTimeoutMs limit połączania
     * @param readTimeoutMs limit odpowiedzi
     * @param log obiekt loggera
     * @param token token CEiDG
     */
    CeidgClient(int connectTimeoutMs, int readTimeoutMs, AppLogger log, String token)
    {
        this.token = token;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        // With the values from CeidgService: 5000 + 15000 + 1000 = 21000 ms for the whole call.
        this.totalTimeoutMs = this.connectTimeoutMs + this.readTimeoutMs + 1000;
        this.log = log;
    }
    // </editor-fold>
}
