package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The forecourt API: the dispensers' state and commands, products, customers, sale documents and
 * fiscal reports, as the forecourt controller asks for them (PetrolHttpServer), plus the
 * listeners of the station's state.
 */
public interface PetrolService {

    void addShowListener(ShowListener listener);

    void addErrorListener(DO_ErrorListener listener);

    void addStateListener(StateListener listener);

    void removeStateListener(StateListener listener);

    void notifyException(ExceptionListener listener, Exception result);

    void handleException(Exception exception);

    JsonObject getDispenserState(int dispenser) throws ApiException;

    JsonObject getDispensersState() throws ApiException;

    JsonObject findCustomer(String name, String cardCode, String fleetCode) throws ApiException;

    JsonObject findProduct(String productID) throws ApiException;

    JsonObject getDispensersConfig() throws ApiException;

    JsonObject getSystemInfo();

    void saveFiscalReport(JsonObject report) throws ApiException;

    JsonObject processDocument(JsonObject document) throws ApiException;

    void cancelDocument(String docID) throws ApiException;

    JsonObject saveTransaction(JsonObject params) throws ApiException;

    /** A filling for an amount or a volume (one of them null) of the fuel code, with its exclusivity and user tag. */
    void startFilling(int dispenser, INumber amount, INumber volume, String code, boolean exclusivity, String userTag) throws ApiException;

    void cancelFilling(int dispenser) throws ApiException;

    void reserveDispenser(int dispenser, String saleId, boolean reserve) throws ApiException;

    void releaseDispenser(int dispenser, String saleId) throws ApiException;

    void forceUnlockDispenser(int dispenser, String saleId) throws ApiException;
}
