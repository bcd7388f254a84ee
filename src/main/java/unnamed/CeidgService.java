/*
 * Registers the CEIDG lookup under a fixed id and display name, and builds one CeidgClient that is
 * shared by every session getClient hands out. The client gets a 5000 ms connect limit and a 15000
 * ms read limit, so its total limit is 5000 + 15000 + 1000 = 21000 ms.
 */
package unnamed;

/**
 * Wysokopoziomowy klient usługi WS CEIDG-HD
 */
public class CeidgService implements LookupService
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    final AppLogger log;
    final CeidgClient client;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public LookupClient getClient()
    {
        return new CeidgSession(this);
    }

    @Override
    public String getId()
    {
        return "TBICeidgHDService";
    }

    @Override
    public String getName()
    {
        return "CEIDG Hurtownia Danych";
    }

    @Override
    public void close()
    {        
    } // interfejs
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    public CeidgService(LookupConfig config, AppLogger log)
    {
        this.log = LoggerFactory.getLogger("BIC", log);
        // config.gusUserKey is the value CeidgRequest sends as the bearer token.
        this.client = new CeidgClient(5000, 15000, this.log, config.gusUserKey);
    }
    // </editor-fold>
}
