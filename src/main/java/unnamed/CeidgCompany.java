/*
 * Builds one company record from a CEIDG JSON reply and its HTTP status. A 200 status fills the
 * inherited fields from the first entry of the "firma" array. Any other status stores the reply's
 * "message" and marks the record inactive under the queried NIP. Any exception raised while doing
 * either is rethrown as a LookupException, and isError lets callers drop records whose status was
 * not 200.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Modelowa instancja danych pojedynczej firmy potrzebnych do aplikacji
 */
public class CeidgCompany extends CompanyRecordBase implements Result
{
    // <editor-fold defaultstate="collapsed" desc="Fields">
    private final int httpStatus;
    /**
     * Stays empty unless a non-200 reply carries a JSON body; then it holds that body's "message"
     * text.
     */
    private String errorMessage = "";
    private final JsonObject json;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Methods">
    private void applyError(JsonObject json, String nip)
    {
        if (json != null)
        {
            errorMessage = json.readString("message");
        }
        // With no company data, the queried NIP takes the place of the name, so the record still
        // shows what was asked for.
        name = nip;
        isActive = false;
    }

    private void parseCompany(JsonObject json)
    {
        JsonArray firma = json.getArray("firma");
        // An empty array returns early, leaving every inherited field at its initial value.
        if (firma.length() == 0)
        {
            return;
        }
        JsonObject firm = firma.getObject(0);
        if (firm != null)
        {
            name = firm.optString("nazwa", "");
            email = firm.optString("email", "");
            website = firm.optString("link", "");
            // The "telefon" value is stored in the fax field.
            fax = firm.optString("telefon", "");
            // Only a status equal to "AKTYWNY", ignoring case, counts as active; an absent status
            // gives the empty string and so false.
            isActive = firm.optString("status", "")
                .equalsIgnoreCase("AKTYWNY");
            pkd = firm.optString("pkdGlowny", "");
            registrationStart = firm.optString("dataRozpoczecia", "");
            registrationEnd = firm.optString("dataZakonczenia", "");
            suspensionDate = firm.optString("dataZawieszenia", "");
            // lastUpdate is filled from the resumption date ("dataWznowienia").
            lastUpdate = firm.optString("dataWznowienia", "");

            // An absent "wlasciciel" object leaves these fields unchanged; the owner's name is
            // kept among the representatives.
            JsonObject owner = firm.optJsonObject("wlasciciel");
            if (owner != null)
            {
                representatives.add(owner.optString("imie", "") + " " + owner.optString("nazwisko", ""));
                nip = owner.optString("nip", "");
                regon = owner.optString("regon", "");
            }
            
            // The business address; when it has no non-empty part, the correspondence address
            // is taken instead.
            JsonObject address = firm.optJsonObject("adresDzialalnosci");
            // At most two passes: the first reads the business address and the second the
            // correspondence address, and the loop stops as soon as addressComplete is true.
            // Example: business address present but with all eight parts empty, correspondence
            // address with a city; the second pass overwrites all eight fields and sets
            // addressComplete.
            for (int i = 0; i < 2 && !addressComplete; i++)
            {
                if (address != null)
                {
                    city = address.optString("miasto", "");
                    postalCode = address.optString("kod", "");
                    street = address.optString("ulica", "");
                    buildingNumber = address.optString("budynek", "");
                    apartmentNumber = address.optString("lokal", "");
                    commune = address.optString("gmina", "");
                    county = address.optString("powiat", "");
                    province = address.optString("wojewodztwo", "");
                    ArrayList<String> part = new ArrayList<>(java.util.List.of(city, postalCode, street, buildingNumber,
                        apartmentNumber, commune, county, province));
                    addressComplete = hasNonEmpty(part);
                }
                // Reassigned at the end of each pass, so a null or all-empty business address
                // falls through to the correspondence address on the second pass.
                address = firm.optJsonObject("adresKorespondencyjny");
            }
        }
    }

    public boolean isError()
    {
        // Any status other than 200 counts as an error, including other success codes such as 204.
        return httpStatus != 200;
    }
    
    @Override
    public String toString()
    {
        if (json == null)
        {
            return "JSONObject == null";
        }        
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
            // Every failure during parsing, including runtime errors from a malformed reply,
            // surfaces as this one checked exception with the cause attached.
            throw new LookupException("Błąd podczas parsowania pakietu", e);
        }
        // </editor-fold>
    }
    // </editor-fold>
}
