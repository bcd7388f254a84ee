/*
 * Declares the storage operations an import uses: connection and transaction control, reading
 * supported currencies and existing rates, saving rates and fuel prices, and two flags that say
 * whether a module is enabled. RateStoreFactory supplies RateRepository as the implementation.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface RateStore {
    void disconnect();

    void connect() throws ClassNotFoundException, SQLException, ConfigException;

    void commit();

    void rollback();

    /** Opens a transaction unless connect already left one open. */
    void beginTransaction();

    void close();

    /**
     * In RateRepository, edit makes the call update the existing row instead of inserting a new
     * one.
     */
    void saveRate(RateRecord rateRecord, boolean edit) throws RateStoreException;

    List getSupportedCurrencies() throws RateStoreException;

    void updateCurrencyRates(long walId, BigDecimal kurs, BigDecimal kursZak) throws RateStoreException;

    DateValue findRateDate(String rateTableNumber) throws RateStoreException;

    RateRecord findRate(long walId, DateValue date) throws RateStoreException;

    boolean isCurrencyImportEnabled();

    boolean savePrices(ArrayList ceny, HashMap map, AppLogger logger);

    boolean isPetrolImportEnabled();
}
