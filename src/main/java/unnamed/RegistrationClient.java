/*
 * Collects subscriber registration data through dialog prompts and exchanges it with the
 * registration HTTP endpoint through the injected PrepaidHttpClient. register asks for brand,
 * client type, personal, document and company details in a fixed order. It loops until a phone
 * number or card id is entered, lets the user confirm, then POSTs a JSON body. The lookup methods
 * GET a single registration by id or a page of them. Every public method catches any exception,
 * prints its stack trace and rethrows an OperationException that carries only the localized
 * message, not the cause.
 */
package unnamed;

public class RegistrationClient {
    private final PrepaidHttpClient httpClient;

    public RegistrationClient(PrepaidHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Brand and client type must be asked first, because later prompts take them as arguments to
     * decide what to ask. An exception from any prompt or from the request is wrapped as
     * OperationException.
     */
    public RegistrationResponse register(Dialog dialog) throws OperationException{
        try {
            Brand brand = TopupPrompts.askProvider(dialog);
            ClientType entityType = TopupPrompts.askClientType(dialog, brand);
            String name = TopupPrompts.askFirstName(dialog);
            String surname = TopupPrompts.askLastName(dialog);
            String personId = TopupPrompts.askPesel(dialog, entityType);
            DocumentType idType = TopupPrompts.askDocumentType(dialog, entityType);
            String idNumber = TopupPrompts.askDocumentNumber(dialog, entityType);
            String nationality = TopupPrompts.askCountryCode(dialog, entityType);
            String companyName = TopupPrompts.askCompanyName(dialog, entityType);
            String nip = TopupPrompts.askNip(dialog, entityType);
            String msisdn = null;
            String iccid = null;
            String otp = null;
            // Ask again until at least one of MSISDN or ICCID is given
            while (true) {
                msisdn = TopupPrompts.askMsisdn(dialog, brand);
                iccid = TopupPrompts.askIccid(dialog, brand);
                // The loop repeats only when both values are null or empty: it shows the message,
                // pauses 2000 ms and asks for both again. For example, an empty msisdn with iccid
                // present breaks out at once.
                if (msisdn == null || msisdn.length() == 0 ) {
                    if (iccid == null || iccid.length() == 0) {
                        dialog.showMessage("Przynajmniej jedno z pól MSISDN lub ICCID powinno być podane");
                        ThreadUtils.sleep(2000);
                        continue;
                    }
                }
                break;
            }
            // The user confirms every collected value before anything is sent.
            TopupPrompts.confirmData(dialog, brand, entityType, name, surname, personId, msisdn, iccid, idType, idNumber, nationality, companyName, nip);
            return submitRegistration(brand, entityType, name, surname, personId, msisdn, iccid, idType, idNumber, nationality, companyName, nip, otp);
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationException(e.getLocalizedMessage());
        }
    }

    /**
     * Asks the user for the id, then performs the same GET as getRegistration.
     */
    public RegistrationResponse findRegistration(Dialog dialog) throws OperationException {
        try {
            String id = TopupPrompts.askRegistrationNumber(dialog);
            return fetchRegistration(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationException(e.getLocalizedMessage());
        }
    }

    public RegistrationResponse getRegistration(String id) throws OperationException {
        try {
            return fetchRegistration(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationException(e.getLocalizedMessage());
        }
    }

    public RegistrationResponse listRegistrations(int page, int count) throws OperationException {
        try {
            return fetchRegistrations(page, count);
        } catch (Exception e) {
            e.printStackTrace();
            throw new OperationException(e.getLocalizedMessage());
        }
    }

    /**
     * Parameter names differ from the JSON keys: shortname goes to surname, identityId to
     * personId, and vatId to nip. msisdn and iccid are added only when non-empty, while every
     * other field is put as given, even when null. idType is put as the enum object, whereas brand
     * and entityType are put as strings.
     */
    private RegistrationResponse submitRegistration(Brand brand, ClientType entityType, String name, String shortname , String identityId, String msisdn, String iccid,
                                 DocumentType idTyp, String id, String nationality, String company, String vatId, String otp) throws SoapFaultException, ProcessException {
        JsonObject body = new JsonObject();
        body.put("brand", brand.toString());
        body.put("entityType", entityType.toString());
        body.put("name", name);
        body.put("surname", shortname);
        body.put("personId", identityId);
        if (msisdn != null && msisdn.length() > 0) {
            body.put("msisdn", msisdn);
        }
        if (iccid != null && iccid.length() > 0) {
            body.put("iccid", iccid);
        }
        body.put("idType", idTyp);
        body.put("idNumber", id);
        body.put("nationality", nationality);
        body.put("companyName", company);
        body.put("nip", vatId);
        body.put("otp", otp);
        return  httpClient.send("/registration", HttpMethod3.POST, body);
    }

    private RegistrationResponse fetchRegistrations(int page, int count) throws SoapFaultException, ProcessException {
        // Values go into the query string without checks, e.g. page 2 and count 20 give
        // /registration?page=2&size=20.
        String params = "?page=" + page + "&size=" + count;
        return  httpClient.send("/registration" + params, HttpMethod3.GET, null);
    }

    private RegistrationResponse fetchRegistration(String id) throws SoapFaultException, ProcessException {
        return  httpClient.send("/registration/" + id, HttpMethod3.GET, null);
    }
}
