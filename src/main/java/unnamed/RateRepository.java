/*
 * Reads and writes currency rates, currency settings and fuel prices through the connection that
 * RateStoreBase supplies, and implements RateStore. Two flags read config parameters to decide
 * whether the currency and fuel import modules are enabled. getSupportedCurrencies lists active
 * currencies, findRateDate and findRate look up existing KursWaluty rows, saveRate inserts or
 * updates such a row, updateCurrencyRates stores the latest rates on Waluta, and savePrices writes
 * per-litre prices onto mapped products. The lookup and write methods turn the failures they catch
 * into RateStoreException with a Polish message, and no method here commits.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

class RateRepository extends RateStoreBase implements RateStore {
    /**
     * Passes the connection settings and the logger to RateStoreBase unchanged.
     */
    RateRepository(String server, String database, String user, String password, int port, AppLogger logger) {
        super(server, database, user, password, port, logger);
    }

    /**
     * Returns true only when ImporterKursowWalut equals "1" (case ignored) and its demo parameter
     * starts with a yyyyMMdd date that is either in the unlimited year or later than now. A demo
     * value shorter than 8 characters, for example 7, leaves the result false, and characters
     * after the first 8 are ignored.
     */
    @Override
    public boolean isCurrencyImportEnabled() {
        boolean result = false;

        DbConnection connection = null;

        try {
            connection = getConnection();

            ConfigParameter parametr = ConfigParameter.load(connection, "_ModulyDod", "ImporterKursowWalut", false);
            ConfigParameter parametrDemo = ConfigParameter.load(connection, "_ModulyDod", "ImporterKursowWalut_DataDemo", false);

            if (parametr.getValue().equalsIgnoreCase("1") && parametrDemo.getValue().length() >= 8) {
                DateValue dataDemo = DateFactory.parse("yyyyMMdd", parametrDemo.getValue().substring(0, 8));

                // a demo date in 1899 enables the module without a time limit
                if (dataDemo.getYear() == 1899)
                    result = true;
                else
                    result = dataDemo.compareTo(DateFactory.now()) > 0;
            }
        } catch (Throwable t) {
            // Any Throwable, such as a parse error, rolls back if a connection was obtained and
            // then falls through to return false.
            if (connection != null)
                connection.rollback();
        }

        return result;
    }

    /**
     * Applies the same rule as isCurrencyImportEnabled, but reads the Petrol and Petrol_DataDemo
     * parameters.
     */
    @Override
    public boolean isPetrolImportEnabled() {
        boolean result = false;

        DbConnection connection = null;

        try {
            connection = getConnection();

            ConfigParameter parametr = ConfigParameter.load(connection, "_ModulyDod", "Petrol", false);
            ConfigParameter parametrDemo = ConfigParameter.load(connection, "_ModulyDod", "Petrol_DataDemo", false);

            if (parametr.getValue().equalsIgnoreCase("1") && parametrDemo.getValue().length() >= 8) {
                DateValue dataDemo = DateFactory.parse("yyyyMMdd", parametrDemo.getValue().substring(0, 8));

                // a demo date in 1899 enables the module without a time limit
                if (dataDemo.getYear() == 1899)
                    result = true;
                else
                    result = dataDemo.compareTo(DateFactory.now()) > 0;
            }
        } catch (Throwable t) {
            if (connection != null)
                connection.rollback();
        }

        return result;
    }

    /**
     * Builds one SupportedCurrency per active Waluta row, in cursor order. It returns null, not an
     * empty list, when select yields no cursor, and an empty list when the cursor has no rows.
     * Only DataException and DocumentException are wrapped; other exceptions propagate as they
     * are.
     */
    @Override
    public List getSupportedCurrencies() throws RateStoreException {
        final String selectQuery = "SELECT * FROM Waluta WHERE Aktywny = 1";

        try {
            ArrayList zapytaniaParams = DbQuery.newParams();
            ReceiptResult2 walutyCursor = DbQuery.select(getConnection(), selectQuery, zapytaniaParams, (CursorCallback) null, false);

            List list = null;

            if (walutyCursor != null) {
                list = new ArrayList();

                while (walutyCursor.next()) {
                    DataRecord record = walutyCursor.getRow();

                    // WalId is read as a decimal and narrowed with longValue, which drops any
                    // fraction.
                    long walId = record.getDecimal("WalId").longValue();
                    String kod = record.getString("Kod");
                    String nazwa = record.getString("Nazwa");
                    BigDecimal spread = record.getDecimal("Spread");
                    BigDecimal kurs = record.getDecimal("Kurs");
                    BigDecimal spreadZak = record.getDecimal("SpreadZak");
                    BigDecimal kursZak = record.getDecimal("KursZak");
                    // Znaczenie becomes the scale and Aktywny the active flag, both read as ints.
                    int znaczenie = record.getInt("Znaczenie");
                    int aktywny = record.getInt("Aktywny");

                    SupportedCurrency supportedCurrency = new SupportedCurrency();
                    supportedCurrency.setWalId(walId);
                    supportedCurrency.setCode(kod);
                    supportedCurrency.setName(nazwa);
                    supportedCurrency.setSpread(spread);
                    supportedCurrency.setRate(kurs);
                    supportedCurrency.setPurchaseSpread(spreadZak);
                    supportedCurrency.setPurchaseRate(kursZak);
                    supportedCurrency.setScale(znaczenie);
                    supportedCurrency.setActive(aktywny);

                    list.add(supportedCurrency);
                }
            }

            return list;
        } catch (DataException e) {
            throw new RateStoreException("Błąd podczas odczytu obsługiwanych walut z bazy danych", e);
        } catch (DocumentException e) {
            throw new RateStoreException("Błąd podczas odczytu obsługiwanych walut z bazy danych", e);
        }
    }

    /**
     * Writes the sale rate to Kurs and the purchase rate to KursZak on the Waluta row with this
     * WalId.
     */
    @Override
    public void updateCurrencyRates(long walId, BigDecimal kurs, BigDecimal kursZak) throws RateStoreException {
        final String updateQuery = "UPDATE Waluta SET Kurs = :Kurs, KursZak = :KursZak WHERE WalId = :WalId";

        try {
            ArrayList zapytaniaParams = DbQuery.newParams();
            zapytaniaParams.add(DbQuery.param("Kurs", kurs));
            zapytaniaParams.add(DbQuery.param("KursZak", kursZak));
            // The long id is passed as a BigDecimal, the type every WalId parameter uses in this
            // class.
            zapytaniaParams.add(DbQuery.param("WalId", new BigDecimal(walId)));

            DbQuery.execute(getConnection(), updateQuery, zapytaniaParams, "", false);
        } catch (Throwable t) {
            throw new RateStoreException("Błąd podczas update wpisu w tabeli Waluta dla WalId=" + walId, t);
        }
    }

    /**
     * Returns the date of the first KursWaluty row whose sale or purchase table number equals
     * rateTableNumber, or null when there is none; the same value fills both named parameters.
     * Only the first row is read, so if several rows share the number, for example one per
     * currency, the date of whichever row comes first is returned.
     */
    @Override
    public DateValue findRateDate(String rateTableNumber) throws RateStoreException {
        DateValue result = null;

        try {
            final String selectQuery = "SELECT Data from KursWaluty WHERE NrTabeli = :NrTabeli OR NrTabeliZak = :NrTabeliZak";

            ArrayList zapytaniaParams = DbQuery.newParams();
            zapytaniaParams.add(DbQuery.param("NrTabeli", rateTableNumber));
            zapytaniaParams.add(DbQuery.param("NrTabeliZak", rateTableNumber));

            ReceiptResult2 cursor = DbQuery.select(getConnection(), selectQuery, zapytaniaParams, (CursorCallback) null, false);

            if(cursor != null) {
                if(cursor.next()) {
                    DataRecord record = cursor.getRow();
                    result = DateFactory.of(record.getDateTime("Data"));
                }
            }

            return result;
        } catch (Throwable t) {
            throw new RateStoreException("Błąd podczas sprawdzania, czy istnieje wpis w tabeli KursWaluty o numerze " + rateTableNumber, t);
        }
    }

    /**
     * Looks up the row keyed by WalId and Data and maps its eight value columns into a RateRecord,
     * or returns null when no row matches. The record's walId and date are the arguments as
     * passed, not values read back from the row.
     */
    @Override
    public RateRecord findRate(long walId, DateValue date) throws RateStoreException {
        final String selectQuery = "SELECT KursZr, Spread, Kurs, KursZakZr, SpreadZak, KursZak, NrTabeli, NrTabeliZak FROM KursWaluty WHERE WalId = :WalId AND Data = :Data";

        try {
            RateRecord result = null;

            ArrayList zapytaniaParams = DbQuery.newParams();
            zapytaniaParams.add(DbQuery.param("WalId", new BigDecimal(walId)));
            zapytaniaParams.add(DbQuery.param("Data", date));

            DataRecord record = DbQuery.selectOne(getConnection(), selectQuery, zapytaniaParams, (RecordCallback) null, false);

            if (record != null) {
                result = new RateRecord();

                BigDecimal kursZr = record.getDecimal("KursZr");
                BigDecimal spread = record.getDecimal("Spread");
                BigDecimal kurs = record.getDecimal("Kurs");

                BigDecimal kursZakZr = record.getDecimal("KursZakZr");
                BigDecimal spreadZak = record.getDecimal("SpreadZak");
                BigDecimal kursZak = record.getDecimal("KursZak");

                String nrTabeli = record.getString("NrTabeli");
                String nrTabeliZak = record.getString("NrTabeliZak");

                result.setWalId(walId);
                result.setDate(date);
                result.setReferenceRate(kursZr);
                result.setSpread(spread);
                result.setRate(kurs);
                result.setPurchaseReferenceRate(kursZakZr);
                result.setPurchaseSpread(spreadZak);
                result.setPurchaseRate(kursZak);
                result.setTableNumber(nrTabeli);
                result.setPurchaseTableNumber(nrTabeliZak);
            }

            return result;
        } catch (Throwable t) {
            throw new RateStoreException("Błąd podczas odczytu rekordu z tabeli KursWaluty dla WalId=" + walId + " oraz Data=" + date, t);
        }
    }

    /**
     * Overwrites all eight value columns of the row keyed by the record's WalId and date. It is
     * reached only through saveRate with replace set.
     */
    private void updateRate(RateRecord rekord) throws RateStoreException {
        final String updateQuery = "UPDATE KursWaluty SET KursZr = :KursZr, Spread = :Spread, Kurs = :Kurs, KursZakZr = :KursZakZr, SpreadZak = :SpreadZak, KursZak = :KursZak, NrTabeli = :NrTabeli, NrTabeliZak = :NrTabeliZak WHERE WalId = :WalId AND Data = :Data";

        try {
            ArrayList zapytaniaParams = DbQuery.newParams();
            zapytaniaParams.add(DbQuery.param("KursZr", rekord.getReferenceRate()));
            zapytaniaParams.add(DbQuery.param("Spread", rekord.getSpread()));
            zapytaniaParams.add(DbQuery.param("Kurs", rekord.getRate()));
            zapytaniaParams.add(DbQuery.param("KursZakZr", rekord.getPurchaseReferenceRate()));
            zapytaniaParams.add(DbQuery.param("SpreadZak", rekord.getPurchaseSpread()));
            zapytaniaParams.add(DbQuery.param("KursZak", rekord.getPurchaseRate()));
            zapytaniaParams.add(DbQuery.param("NrTabeli", rekord.getTableNumber()));
            zapytaniaParams.add(DbQuery.param("NrTabeliZak", rekord.getPurchaseTableNumber()));
            zapytaniaParams.add(DbQuery.param("WalId", new BigDecimal(rekord.getWalId())));
            zapytaniaParams.add(DbQuery.param("Data", rekord.getDate()));

            DbQuery.execute(getConnection(), updateQuery, zapytaniaParams, "", false);
        } catch (Throwable t) {
            throw new RateStoreException("Błąd podczas update wpisu w tabeli KursWaluty dla WalId=" + rekord.getWalId() + " oraz Data=" + rekord.getDate(), t);
        }
    }

    /**
     * Sets each price entry's per-litre price as the additional price of the product its name maps
     * to, saves the product and records the import time in price history. ceny must hold
     * PriceEntry items, and map must have String keys and Integer values; any other type throws
     * ClassCastException outside the per-entry try. Returns false only when a mapped id has no
     * product; unmapped names and exceptions while saving are logged and leave the result
     * unchanged.
     */
    @Override
    public boolean savePrices(ArrayList ceny, HashMap map, AppLogger logger) {
        boolean result = true;

        logger.log(Level.INFO, "Rozpoczynam zapis do bazy cen SPOT");

        for (PriceEntry cenaOrlen : (ArrayList<PriceEntry>) ceny) {
            Integer idPaliwa = (Integer) map.get(cenaOrlen.getName());
            if (idPaliwa == null) {
                // fall back to a case-insensitive match of the names without diacritics
                String paliwoOrlen = StringUtils.stripAccents(cenaOrlen.getName());
                Set mapEntrySet = map.entrySet();
                // The first matching entry wins, and HashMap iteration order is unspecified, so
                // keys that differ only by accents or case may match in either order. For example,
                // an entry named "Olej Napędowy" matches a key "OLEJ NAPEDOWY".
                for (Iterator iterator = mapEntrySet.iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String paliwo = StringUtils.stripAccents((String)entry.getKey());
                    if (paliwo.equalsIgnoreCase(paliwoOrlen)) {
                        idPaliwa = (Integer)entry.getValue();
                        break;
                    }
                }
            }

            if (idPaliwa != null) {
                try {
                    // A failure here or in either save is caught below, so the remaining entries
                    // are still processed.
                    FuelProduct fuelProduct = FuelProduct.load(getConnection(), idPaliwa, false, false);

                    if (fuelProduct != null) {
                        logger.log(Level.INFO, "Znaleziono towar z ID = " + idPaliwa);

                        if (fuelProduct.getAdditionalPrice() != null)
                            logger.log(Level.INFO, "Poprzednia cena dodatkowa dla towaru z ID = " + idPaliwa + " -> " + fuelProduct.getAdditionalPrice().toStringFormatted("0.0000"));
                        logger.log(Level.INFO, "Cena pobrana ze strony dla towaru z ID = " + idPaliwa + " -> " + cenaOrlen.getPricePerLiter().toStringFormatted("0.0000"));

                        // The previous additional price was logged above before this line replaces
                        // it, so the old value is kept in the log.
                        fuelProduct.setAdditionalPrice(cenaOrlen.getPricePerLiter());
                        fuelProduct.save(true, getConnection(), false);

                        // The history row stores the current timestamp at position 0 of a fixed
                        // price-kind column for this product.
                        PriceHistoryEntry priceHistoryEntry = new PriceHistoryEntry();
                        priceHistoryEntry.setProductId(idPaliwa);
                        priceHistoryEntry.setColumnId(PriceKind.kolnotOstatniImportCenyOrlen.getId());
                        priceHistoryEntry.setPosition(0);
                        priceHistoryEntry.setValue(DateFactory.now().toTimestamp());
                        priceHistoryEntry.save(true, getConnection(), false);
                    } else {
                        logger.log(Level.WARNING, "NIE znaleziono towaru z ID = " + idPaliwa + "!!! SPRAWDŹ KONFIGURACJĘ!!!");
                        // Only this branch sets the result to false, and the loop goes on with the
                        // next entry.
                        result = false;
                    }
                } catch (Exception e) {
                    // The message goes to the logger and the stack trace to standard error; the
                    // result keeps its value.
                    logger.log(Level.WARNING, e.getMessage());
                    e.printStackTrace();
                }
            } else
                logger.log(Level.WARNING, "Nieprawidłowe mapowanie dla paliwa " + cenaOrlen.getName() + "!!!");
        }

        logger.log(Level.INFO, "KONIEC zapisu do bazy cen spot");

        return result;
    }

    /**
     * With replace set, this updates the existing row keyed by WalId and date; otherwise it
     * inserts a new row with all ten columns. It does not check whether a row exists, so the
     * caller must pass the matching flag, for example true after findRate has returned a record.
     */
    @Override
    public void saveRate(RateRecord record, boolean replace) throws RateStoreException {
        try {
            if(replace) {
                updateRate(record);
            } else {
                final String insertQuery = "INSERT INTO KursWaluty(WalId, Data, KursZr, Spread, Kurs, KursZakZr, SpreadZak, KursZak, NrTabeli, NrTabeliZak) VALUES(:WalId, :Data, :KursZr, :Spread, :Kurs, :KursZakZr, :SpreadZak, :KursZak, :NrTabeli, :NrTabeliZak)";

                ArrayList zapytaniaParams = DbQuery.newParams();
                zapytaniaParams.add(DbQuery.param("WalId", new BigDecimal(record.getWalId())));
                zapytaniaParams.add(DbQuery.param("Data", record.getDate()));
                zapytaniaParams.add(DbQuery.param("KursZr", record.getReferenceRate()));
                zapytaniaParams.add(DbQuery.param("Spread", record.getSpread()));
                zapytaniaParams.add(DbQuery.param("Kurs", record.getRate()));
                zapytaniaParams.add(DbQuery.param("KursZakZr", record.getPurchaseReferenceRate()));
                zapytaniaParams.add(DbQuery.param("SpreadZak", record.getPurchaseSpread()));
                zapytaniaParams.add(DbQuery.param("KursZak", record.getPurchaseRate()));
                zapytaniaParams.add(DbQuery.param("NrTabeli", record.getTableNumber()));
                zapytaniaParams.add(DbQuery.param("NrTabeliZak", record.getPurchaseTableNumber()));

                DbQuery.execute(getConnection(), insertQuery, zapytaniaParams, "", false);
            }
        } catch (Throwable t) {
            // A failure inside updateRate arrives here already as a RateStoreException and is
            // wrapped once more.
            throw new RateStoreException("Błąd podczas update wpisu w tabeli KursWaluty dla WalId=" + record.getWalId() + " oraz Data=" + record.getDate(), t);
        }
    }
}
