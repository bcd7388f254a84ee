/*
 * Serves NIP lookups through the service's shared CeidgClient; the REGON lookup and the
 * name-and-city lookup both return null.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Sesja klienta usługi CEIDG; obsługuje wyszukiwanie firmy po numerze NIP
 */
class CeidgSession implements LookupClient
{   
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final CeidgService service;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public Result lookupCompany(String param)
    {
        param = ThreadUtils.filter(param, ThreadUtils.DEFAULT_FILTER);
        CeidgCompany result = service.client.findByNip(param);
        // findByNip returns null when the request timed out or threw, so that case skips logging.
        if (result != null)
        {
            service.log.log(Level.FINEST, result.toString());
            // An error reply is still logged at FINEST first, then turned into null, so callers
            // get null both for a failed call and for an error status.
            if (result.isError())
            {
                result = null;
            }
        }
        return result;
    }

    @Override
    public CompanyRecord lookupRecord(String regon)
    {
        return null;
    }

    @Override
    public CompanyRecord lookupByNameAndCity(String condition1, String condition2)
    {
        return null;
    }    
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructors">
    CeidgSession(CeidgService service)
    {
        this.service = service;
    }
    // </editor-fold>
}
