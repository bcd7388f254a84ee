package unnamed;

import java.util.ArrayList;

/**
 * Modelowa instancja danych pojedynczej firmy potrzebnych do aplikacji
 */
public class CeidgCompany extends CompanyRecordBase implements Result
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final int httpStatus;
    private String errorMessage = "";
    private final JsonObject json;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    private void applyError(JsonObject json, String nip)
    {
        // json is null when the server sent no error body. errorMessage then stays "".
        if (json != null)
        {
            errorMessage = json.readString("message");
        }
        // On error, name holds the NIP that was queried so the caller can still identify the
        // record.
        name = nip;
        isActive = false;
    }

    private void parseCompany(JsonObject json)
    {
        JsonArray firma = json.getArray("firma");
        // An empty "firma" array leaves every field at its default, yet the record is not an error
        // because the status was 200.
        if (firma.length() == 0)
        {
            return;
        }
        JsonObject firm = firma.getObject(0);
        if (firm != null)
        {
            street = firm.optString("nazwa", "");
            buildingNumber = firm.optString("email", "");
            apartmentNumber = firm.optString("link", "");
            postalCode = firm.optString("telefon", "");
            // Compared case-insensitively. A missing status gives false.
            isActive = firm.optString("status", "")
                .equalsIgnoreCase("AKTYWNY");
            pkd = firm.optString("pkdGlowny", "");
            registrationStart = firm.optString("dataRozpoczecia", "");
            registrationEnd = firm.optString("dataZakonczenia", "");
            lastUpdate = firm.optString("dataZawieszenia", "");
            suspensionDate = firm.optString("dataWznowienia", "");

            // An absent "wlasciciel" object leaves these four fields unchanged.
            JsonObject owner = firm.optJsonObject("wlasciciel");
            if (owner != null)
            {
                regon = owner.getString("imie");
                krs = owner.getString("nazwisko");
                name = owner.getString("nip");
                nip = owner.getString("regon");
            }
            
            JsonObject businessAddress = firm.optJsonObject("adresDzialalnosci");
            // The same list is reused for the correspondence address. The clear() call below
            // ensures hasNonEmpty sees only that address's eight values.
            ArrayList<String> part = new ArrayList<>();
            if (businessAddress != null)
            {                
                province = businessAddress.optString("miasto", "");
                county = businessAddress.optString("kod", "");
                settlement = businessAddress.optString("ulica", "");
                district = businessAddress.optString("budynek", "");
                region = businessAddress.optString("lokal", "");
                addressLine = businessAddress.optString("gmina", "");
                addressLine2 = businessAddress.optString("powiat", "");                
                countryCode = businessAddress.optString("wojewodztwo", "");
                part.add(province);
                part.add(county);
                part.add(settlement);
                part.add(district);
                part.add(region);
                part.add(addressLine);
                part.add(addressLine2);
                part.add(countryCode);
                addressComplete = hasNonEmpty(part);
            }
            
            JsonObject correspondenceAddress = firm.optJsonObject("adresKorespondencyjny");
            part.clear();
            if (correspondenceAddress != null)
            {
                email = correspondenceAddress.optString("miasto", "");
                website = correspondenceAddress.optString("kod", "");
                bankAccount = correspondenceAddress.optString("ulica", "");
                vatStatus = correspondenceAddress.optString("budynek", "");
                registrationNote = correspondenceAddress.optString("lokal", "");
                legalForm = correspondenceAddress.optString("gmina", "");
                activityCode = correspondenceAddress.optString("powiat", "");
                ownerType = correspondenceAddress.optString("wojewodztwo", "");
                part.add(email);
                part.add(website);
                part.add(bankAccount);
                part.add(vatStatus);
                part.add(registrationNote);
                part.add(legalForm);
                part.add(activityCode);
                part.add(ownerType);
                contactSkipped = hasNonEmpty(part);
            }            
            // When the business address has no non-empty part but the correspondence address has
            // one, the eight correspondence values replace the business ones and addressComplete
            // becomes true.
            if ((!addressComplete) && (contactSkipped))
            {
                province = email;
                county = website;
                settlement = bankAccount;
                district = vatStatus;
                region = registrationNote;
                addressLine = legalForm;
                addressLine2 = activityCode;
                countryCode = ownerType;
                addressComplete = true;
            }
            // Each "pkd" entry is added to representatives in array order. A missing array adds
            // nothing.
            JsonArray pkdArray = firm.optJsonArray("pkd");
            if (pkdArray != null)
            {
                for (int i = 0; i < pkdArray.length(); i++)
                {
                    representatives.add(pkdArray.getString(i));
                }
            }
        }
    }

    public boolean isError()
    {
        // Any status other than 200 counts as an error, including 204.
        return httpStatus != 200;
    }
    
    @Override
    public String toString()
    {
        if (json == null)
        {
            return "JSONObject == null";
        }        
        // Pretty-printed with an indent of 2 for the FINEST log in CeidgSession.
        return json.toIndentedString(2);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">
    /**
     * Niejawny konstruktor
     * @param json
     * @param httpStatus
     * @param nip
     */
    CeidgCompany(JsonObject json, int httpStatus, String nip)
        throws LookupException
    {
        // <editor-fold defaultstate="collapsed" desc="Code body">
        this.json = json;
        this.httpStatus = httpStatus;
        try
        {
            // Only 200 is parsed as company data. Every other status goes to applyError.
            if (this.httpStatus == 200)
            {
                parseCompany(json);
            }
            else
            {
                applyError(json, nip);
            }
        }
        catch (Throwable e)
        {
            // Any failure while reading the JSON, including a null object with status 200, becomes
            // LookupException with the cause kept.
            throw new LookupException("Błąd podczas parsowania pakietu", e);
        }
        // </editor-fold>
    }
    // </editor-fold>
}
