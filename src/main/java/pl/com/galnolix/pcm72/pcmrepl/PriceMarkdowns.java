/*
 * Turns a saved source document into item price updates and price-change documents.
 * applyPriceChanges reads purchase and price-change settings, then walks the document's lines once
 * per item. For each item it may update the card's retail price, the per-store price, the common
 * or individual after-promotion price, or the ew price, and it queues a PriceChangeGroup whenever
 * the retail price differs. The queue is then split into one document per warehouse key: each is
 * built by createReplDocument or createReplDocumentWithNumber as loadPriceChangeParams decides,
 * filled by createPriceChangeLine, and finished by deleteDocument or postPriceChangeDocument. Most
 * public methods wrap failures in a checked Exception that keeps the original as its cause,
 * rethrow it undeclared through sneakyThrow, and close the connection in finally when
 * closeConnection is set.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.CommonPrice;
import unnamed.ConfigOption;
import unnamed.ConfigParameter;
import unnamed.CounterParams;
import unnamed.DataRecord;
import unnamed.DataRecords;
import unnamed.DbConnection;
import unnamed.DbQuery;
import unnamed.DocAttribute;
import unnamed.DocumentAction;
import unnamed.DocumentException3;
import unnamed.DocumentItem3;
import unnamed.DocumentNote;
import unnamed.DocumentRecord;
import unnamed.FormatArgsFactory;
import unnamed.FuelProduct;
import unnamed.ItemAction;
import unnamed.ItemPriceAttr;
import unnamed.NumberFormatter;
import unnamed.PriceDocType;
import unnamed.PriceKind;
import unnamed.PriceStore;
import unnamed.RecordCursor;
import unnamed.RowMapper;
import unnamed.StockEntry;
import unnamed.StoreInfo;
import unnamed.Clock;
import unnamed.AppLogger;

/**
 * Holds only static members and no state of its own, so calls share nothing except the
 * DbConnection passed in.
 */
public class PriceMarkdowns {

    /**
     * Returns an empty batch whose header is a fresh type-19 record stamped with the current time
     * as document, sale and post date. applyPriceChanges replaces this header with a saved
     * document in both of its switch cases before any line is added.
     */
    public static PriceChangeBatch newPriceChangeBatch() {
        PriceChangeBatch batch = new PriceChangeBatch();
        // Starts at zero so that the first line added gets position 1 (lineCount + 1).
        batch.lineCount = 0;
        batch.document = new DocumentRecord();
        batch.document.clear();
        batch.document.setDocType(19);
        batch.document.setDocDate(Clock.getInstance().now());
        batch.document.setSaleDate(Clock.getInstance().now());
        batch.document.setPostDate(Clock.getInstance().now());
        return batch;
    }

    /**
     * Builds, numbers and saves a type-19 header, then records an action row for it. contractorId
     * is unboxed, so a null value fails inside the try and is wrapped. taxFromGross becomes the
     * number series, and vatFromValue, when zero or more, is the offset passed to the number
     * formatter. The caller's connection is reused, and the method commits only a transaction it
     * opened itself.
     */
    public static DocumentRecord createReplDocument(DbConnection connection, Integer contractorId, int warehouseId, int taxFromGross, int vatFromValue, String actionText, boolean replicationFlag, boolean closeConnection) {
        try {
            DocumentRecord document = null;
            boolean startedTransaction = false;
            try {
                document = new DocumentRecord();
                document.clear();
                document.setStatus(0);
                document.setNetTotal(TNumbersFactory.ZERO);
                document.setVatTotal(TNumbersFactory.ZERO);
                document.setWarehouseId(warehouseId);
                document.setDocType(19);
                document.setDocDate(Clock.getInstance().now());
                document.setSaleDate(Clock.getInstance().now());
                document.setPostDate(Clock.getInstance().now());
                document.setPaymentStatus(0);
                document.setPrintStatus(0);
                document.setSource(1);
                document.setPrintFlag(1);
                document.setContractorId(contractorId.intValue());
                document.setTaxMode(0);
                document.setNumberSeries(taxFromGross);
                document.setDocId(0);

                // Only a transaction opened here is later committed or rolled back; when the
                // caller already holds one, commit and rollback stay with the caller.
                if (!connection.isInTransaction()) {
                    connection.beginTransaction();
                    startedTransaction = true;
                }

                // Loads the number format and counter row for document type 19 and this
                // contractor; format, counter and countermag feed the counter parameters below.
                DataRecord dr = NumberFormatter.loadFormat(connection, 19, contractorId.intValue(), true, false);
                String format = dr.getString("format");
                int counter = dr.getInt("counter");
                int magnitude = dr.getInt("countermag");
                CounterParams params = FormatArgsFactory.newCounterParams();
                // replicationFlag wins over actionText: with both set, the prefix is "Repl" and
                // actionText is ignored for numbering and for the action row alike.
                if (replicationFlag) {
                    params.setPrefix("Repl");
                } else if (actionText != null && actionText.length() > 0) {
                    params.setPrefix(actionText);
                }
                params.setCounter(counter);
                params.setMagnitude(magnitude);
                params.setCounter(document.getDocNumber());
                // Zero counts as an offset here; only a negative value leaves it unset. Example:
                // vatFromValue 0 sets offset 0, while -1 sets none.
                if (vatFromValue >= 0) {
                    params.setOffset(vatFromValue);
                }
                String number = NumberFormatter.format(format, params);
                document.setNumber(number);

                // The action rows read getDocId() after save, since before it the id is still the 0
                // set above.
                document.save(false, connection, false);
                // Writes a type-17 action with a fixed text for replicated documents or with the
                // caller's text; with neither, no action row is written.
                if (replicationFlag) {
                    DocumentAction action = new DocumentAction();
                    action.setDocId(document.getDocId());
                    action.setType(17);
                    action.setText("replikacja");
                    action.save(connection);
                } else if (actionText != null && actionText.length() > 0) {
                    DocumentAction action = new DocumentAction();
                    action.setDocId(document.getDocId());
                    action.setType(17);
                    action.setText(actionText);
                    action.save(connection);
                }

                if (startedTransaction) {
                    connection.commitTransaction();
                    startedTransaction = false;
                }

            } catch (Throwable t) {
                // Rollback undoes only a transaction this call opened. The failure is then
                // rewrapped as a checked Exception and leaves through sneakyThrow in the outer
                // catch, so callers see it even though the signature declares nothing.
                if (startedTransaction && connection != null && connection.isInTransaction()) {
                    connection.rollbackTransaction();
                }
                throw new Exception(t.getMessage(), t);
            } finally {
                // Runs on success and on failure; with closeConnection true, the document is
                // returned after its connection has been closed.
                if (closeConnection && connection != null) {
                    connection.close();
                }
            }
            return document;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Follows the same flow as createReplDocument, but for document type 18 with print status 1.
     * The numbering prefix is always "Repl", vatFromValue is stored as the source document id, and
     * kasaId, when positive, becomes the number offset. Example: kasaId 0 leaves the offset unset,
     * whereas createReplDocument sets offset 0 for a vatFromValue of 0.
     */
    public static DocumentRecord createReplDocumentWithNumber(DbConnection connection, Integer contractorId, int warehouseId, int taxFromGross, int vatFromValue, int kasaId, String actionText, boolean replicationFlag, boolean closeConnection) {
        try {
            DocumentRecord document = null;
            boolean startedTransaction = false;
            try {
                document = new DocumentRecord();
                document.clear();
                document.setStatus(0);
                document.setNetTotal(TNumbersFactory.ZERO);
                document.setVatTotal(TNumbersFactory.ZERO);
                document.setWarehouseId(warehouseId);
                document.setDocType(18);
                document.setDocDate(Clock.getInstance().now());
                document.setSaleDate(Clock.getInstance().now());
                document.setPostDate(Clock.getInstance().now());
                document.setPaymentStatus(0);
                document.setPrintStatus(1);
                document.setSource(1);
                document.setSourceDocId(vatFromValue);
                document.setPrintFlag(1);
                document.setContractorId(contractorId.intValue());
                document.setTaxMode(0);
                document.setNumberSeries(taxFromGross);
                document.setDocId(0);

                if (!connection.isInTransaction()) {
                    connection.beginTransaction();
                    startedTransaction = true;
                }

                // Format and counter come from the type-18 format row of this contractor.
                DataRecord dr = NumberFormatter.loadFormat(connection, 18, contractorId.intValue(), true, false);
                String format = dr.getString("format");
                int counter = dr.getInt("counter");
                int magnitude = dr.getInt("countermag");
                CounterParams params = FormatArgsFactory.newCounterParams();

                // Unlike createReplDocument, the prefix here ignores replicationFlag and
                // actionText; those two only choose the action row's text below.
                params.setPrefix("Repl");
                params.setCounter(counter);
                params.setMagnitude(magnitude);
                params.setCounter(document.getDocNumber());
                if (kasaId > 0) {
                    params.setOffset(kasaId);
                }
                String number = NumberFormatter.format(format, params);
                document.setNumber(number);

                document.save(false, connection, false);
                if (replicationFlag) {
                    DocumentAction action = new DocumentAction();
                    action.setDocId(document.getDocId());
                    action.setType(17);
                    action.setText("replikacja");
                    action.save(connection);
                } else if (actionText != null && actionText.length() > 0) {
                    DocumentAction action = new DocumentAction();
                    action.setDocId(document.getDocId());
                    action.setType(17);
                    action.setText(actionText);
                    action.save(connection);
                }

                if (startedTransaction) {
                    connection.commitTransaction();
                    startedTransaction = false;
                }

            } catch (Throwable t) {
                if (startedTransaction && connection != null && connection.isInTransaction()) {
                    connection.rollbackTransaction();
                }
                throw new Exception(t.getMessage(), t);
            } finally {
                if (closeConnection && connection != null) {
                    connection.close();
                }
            }
            return document;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Passes the boxed docId to ItemAction.delete on the caller's connection without opening a
     * transaction. Any failure is wrapped and rethrown in the same way as in the document
     * builders.
     */
    public static void deleteDocument(DbConnection connection, int docId, boolean closeConnection) {
        try {
            try {
                ItemAction.delete(Integer.valueOf(docId), connection, false);
            } catch (Throwable t) {
                throw new Exception(t.getMessage(), t);
            } finally {
                if (closeConnection && connection != null) {
                    connection.close();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Finishes a price-change document. updatePriceChangeLines writes the totals and lines, using
     * its own transaction when none is open and leaving the connection open. A type-17 action
     * naming the parent document is added afterwards. That action is saved after the inner
     * transaction has committed, so a failure while saving it leaves the header and lines written
     * unless the caller holds an outer transaction. Failures here are not rewrapped.
     */
    public static void postPriceChangeDocument(DbConnection connection, int docId, INumber discountTotal, INumber vatTotal, DocumentNote[] lines, boolean fromStore, int parentDocId, boolean closeConnection) throws DocumentException3 {
        try {
            updatePriceChangeLines(connection, docId, discountTotal, vatTotal, lines, fromStore, false);
            // A null parent only skips the action row; the header and lines are already saved.
            DocumentRecord relatedDocument = DocumentRecord.load(parentDocId, connection, false);
            if (relatedDocument != null) {
                DocumentAction action = new DocumentAction();
                action.setType(17);
                action.setDocId(docId);
                String text = "";
                // Status 3 gives the "Dostawa MP: " prefix and status 2 gives "Dostawa PZ: "; any
                // other status leaves the text as the parent's number alone.
                if (relatedDocument.getStatus() == 3) {
                    text = "Dostawa MP: ";
                } else if (relatedDocument.getStatus() == 2) {
                    text = "Dostawa PZ: ";
                }
                action.setText(text + relatedDocument.getDocNumber());
                action.save(connection);
            }
        } finally {
            if (closeConnection && connection != null) {
                connection.close();
            }
        }
    }

    /**
     * Totals the given lines, rewrites the header's amounts and status, then saves every line
     * under docId, all in one transaction when none is already open. With an empty array every
     * total stays zero and the header is still saved.
     */
    public static void updatePriceChangeLines(DbConnection connection, int docId, INumber discountTotal, INumber vatTotal, DocumentNote[] lines, boolean fromStore, boolean closeConnection) {
        try {
            boolean startedTransaction = false;
            try {
                INumber netTotal = TNumbersFactory.ZERO;
                INumber grossTotal = TNumbersFactory.ZERO;
                INumber vatAmount = TNumbersFactory.ZERO;
                INumber discountAmount = TNumbersFactory.ZERO;
                INumber finalTotal = TNumbersFactory.ZERO;
                // Per line, the net, tax, retail net and retail tax values are summed separately,
                // and finalTotal adds net plus retail net minus tax and retail tax. Example: net
                // 100, tax 23, retail net 120 and retail tax 27.60 add (100 + 120) - (23 + 27.60)
                // = 169.40.
                for (int i = 0; i < lines.length; i++) {
                    DocumentNote line = lines[i];
                    netTotal = netTotal.add(line.getNetValue());
                    grossTotal = grossTotal.add(line.getTaxValue());
                    vatAmount = vatAmount.add(line.getRetailNetValue());
                    discountAmount = discountAmount.add(line.getRetailTaxValue());
                    finalTotal = finalTotal.add(line.getNetValue().add(line.getRetailNetValue()).subtract(line.getTaxValue().add(line.getRetailTaxValue())));
                }

                // The header is loaded and recalculate() runs on it before any transaction begins
                // and before the amounts below are set.
                DocumentRecord document = DocumentRecord.load(docId, connection, false);
                document.recalculate();
                if (!connection.isInTransaction()) {
                    connection.beginTransaction();
                    startedTransaction = true;
                }

                // With fromStore set, ItemAction.generateNumber derives a new id from the document
                // number and the header is saved with status 1. Otherwise the id is kept and the
                // status is 0.
                if (fromStore) {
                    int newId = ItemAction.generateNumber(document.getDocNumber(), connection, false);
                    document.setDocId(newId);
                }
                document.setStatus(fromStore ? 1 : 0);
                document.setDiscountTotal(discountTotal);
                document.setSurchargeTotal(vatTotal);
                // The sums are stored as follows: the net sum as net amount, the retail-net sum as
                // gross amount, the tax sum as VAT amount and the retail-tax sum as discount
                // amount. The caller's discountTotal and vatTotal become the discount and
                // surcharge totals.
                document.setNetAmount(netTotal);
                document.setGrossAmount(vatAmount);
                document.setVatAmount(grossTotal);
                document.setDiscountAmount(discountAmount);
                document.setFinalTotal(finalTotal);
                document.save(true, connection, false);

                // Lines are saved only after the header, and each is stamped with the docId
                // argument first.
                for (int i = 0; i < lines.length; i++) {
                    DocumentNote line = lines[i];
                    line.setDocId(docId);
                    line.save(true, connection, false, null);
                }

                if (startedTransaction) {
                    connection.commitTransaction();
                    startedTransaction = false;
                }

            } catch (Throwable t) {
                // Rollback covers only a transaction opened in this call.
                if (startedTransaction && connection.isInTransaction()) {
                    connection.rollbackTransaction();
                }
                throw new Exception(t.getMessage(), t);
            } finally {
                if (closeConnection && connection != null) {
                    connection.close();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Creates one price-change line and saves it at once. lineNumber fills both the position and
     * the item number. oldPrice goes to the initial quantity, newPrice to the ew unit price,
     * unitPrice to both unit price and base value, netPrice rounded to 2 places to the rounded
     * unit price, and stock to the quantity. The net value is unitPrice times stock rounded to 4
     * places: 4.99 times 3 gives 14.9700.
     */
    public static DocumentItem3 createPriceChangeLine(DbConnection connection, int docId, int lineNumber, int itemId, int taxRate, INumber stock, INumber netPrice, INumber oldPrice, INumber unitPrice, INumber newPrice, boolean closeConnection) {
        try {
            DocumentItem3 item = null;
            try {
                item = new DocumentItem3();
                item.setDocId(docId);
                item.setPosition(lineNumber);
                item.setItemId(itemId);
                item.setItemNumber(lineNumber);
                item.setInitialQuantity(oldPrice);
                item.setUnitPriceEw(newPrice);
                item.setUnitPrice(unitPrice);
                item.setBaseValue(unitPrice);
                item.setUnitPriceRounded(netPrice.round(2));
                item.setMarkup(TNumbersFactory.ZERO);
                item.setDiscountValue(TNumbersFactory.ZERO);
                item.setQuantity(stock);
                item.setStatus(6);
                item.setFlag(1);
                item.setValueAmount(TNumbersFactory.ZERO);
                item.setVatRate(taxRate);
                item.setUnitType(6);
                item.setNetValue(unitPrice.multiply(stock).round(4));

                // Saved on the caller's connection without a transaction of its own, so it joins
                // whatever transaction is open.
                item.save(true, connection, false);
            } catch (Throwable t) {
                throw new Exception(t.getMessage(), t);
            } finally {
                if (closeConnection && connection != null) {
                    connection.close();
                }
            }
            return item;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Chooses the stock entries an item's price change applies to. Mode 1 takes the entry in the
     * document's warehouse, and mode 2 takes it only when its quantity is positive. Mode 3 takes
     * every entry StockEntry.findAll returns for the item, and mode 4 keeps only the positive
     * ones. Any other mode gives an empty list. item must be non-null, since its id is read in
     * every numbered mode.
     */
    public static ArrayList buildPriceChangeItems(DbConnection connection, int mode, DocumentRecord document, FuelProduct item) {
        ArrayList result = new ArrayList();
        switch (mode) {
            case 1:
                result.add(StockEntry.find(connection, item.getId().intValue(), document.getWarehouseId(), false));
                break;
            case 2:
                StockEntry entry = StockEntry.find(connection, item.getId().intValue(), document.getWarehouseId(), false);
                if (entry.getQuantity().isPositive()) {
                    result.add(entry);
                }
                break;
            case 3:
                result.addAll(StockEntry.findAll(connection, item.getId().intValue(), false));
                break;
            case 4:
                ArrayList items = StockEntry.findAll(connection, item.getId().intValue(), false);
                for (int i = 0; i < items.size(); i++) {
                    StockEntry es = (StockEntry) items.get(i);
                    if (es.getQuantity().isPositive()) {
                        result.add(es);
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Applies the price effects of source document docId and returns the ids of the price-change
     * documents it made. The list is empty when settings turn the feature off or no retail price
     * changed. Per item it may write card, store or after-promotion prices at once and queue a
     * PriceChangeGroup for each retail change; afterwards the queue becomes per-warehouse
     * documents. suppressLogging decides whether Zamrozenia documents go through deleteDocument
     * and the fromStore flag used when posting Dokumenty documents. A null logger silences all
     * trace output.
     */
    public static ArrayList applyPriceChanges(DbConnection connection, int docId, boolean suppressLogging, boolean closeConnection, AppLogger logger) {
        try {
            ArrayList docIdList = new ArrayList();
            ArrayList priceChanges = new ArrayList();
            RecordCursor cursor = null;
            boolean startedTransaction = false;
            try {
                // These flags come from configuration. warehouseMode and updateServicePrices gate
                // the whole method, autoPriceChanges enables the ew-price step and useStore
                // narrows it.
                int updateServicePrices = 0;
                boolean autoPriceChanges = false;
                boolean updateStandardPrices = false;
                int warehouseMode = 0;
                boolean useStore = false;
                try {
                    String mode = ConfigParameter.readValue(connection, ConfigOption.pcmparZakupyAktualizacjaCenZakupu);
                    // autoPriceChanges needs both the AktualizacjaCenyEwPrzyPotwWDrodze parameter
                    // and the purchase-price option to equal "1"; only the option is trimmed
                    // before comparing.
                    if (ConfigParameter.find(connection, "Zakupy", "AktualizacjaCenyEwPrzyPotwWDrodze", false).getValue().equalsIgnoreCase("1")) {
                        if (mode.trim().equalsIgnoreCase("1")) {
                            autoPriceChanges = true;
                        }
                    }
                    updateStandardPrices = ConfigParameter.find(connection, "Zakupy", "ZakupyAktualizacjaCenSprzedazy", false).getValue().equalsIgnoreCase("1");
                    // warehouseMode also serves as the buildPriceChangeItems mode, and 0 turns the
                    // method off. Integer.valueOf throws on an empty or non-numeric value, and
                    // that failure is wrapped below with the method tag.
                    warehouseMode = Integer.valueOf(ConfigParameter.readValue(connection, ConfigOption.pcmparZakupyAutomatycznePrzeceny));
                    updateServicePrices = Integer.valueOf(ConfigParameter.readValue(connection, ConfigOption.pcmparDostawyWDrodze));
                    if (autoPriceChanges) {
                        // useStore needs both a positive store number and a positive
                        // IleSklepowWSieci value; a missing parameter leaves it false. These are
                        // read only when autoPriceChanges holds.
                        int storeNumber = Integer.valueOf(ConfigParameter.readValue(connection, ConfigOption.pcmparFirmaNrSklepu));
                        ConfigParameter parameter = ConfigParameter.find(connection, "_ModulyDod", "IleSklepowWSieci", false);
                        if (parameter != null) {
                            if (Integer.valueOf(parameter.getValue()).intValue() > 0 && storeNumber > 0) {
                                useStore = true;
                            }
                        }
                    }
                } catch (Throwable t) {
                    throw new Exception("[TPcmPrzeceny.zapiszPrzeceneDla_PZ_MP] Blad: " + t.getMessage(), t);
                }

                // These returns happen inside the try, so the finally block still closes the
                // connection when asked. Only settings have been read so far.
                if (warehouseMode == 0) {
                    return docIdList;
                }
                // Only the value 2 lets the method continue; every other value returns the empty
                // list.
                if (updateServicePrices != 2) {
                    return docIdList;
                }

                PriceChangeParams configuration = PriceMarkdowns.loadPriceChangeParams(connection);
                DocumentRecord document = DocumentRecord.load(docId, connection, false);
                // The store is found from the document's warehouse, and its id keys the store
                // flag, store price and resource subselects.
                StoreInfo store = StoreInfo.load(connection, document.getWarehouseId(), true, false);
                // Returns one row per line of the document in Kolejnosc order, using correlated
                // subselects. These fetch StanMag and CenaMag from the document's warehouse, the
                // item's CenaDet and CenaEw, the store flag row (only when NarzCenaDet is set),
                // the store price, the old-prices note and the resource row of table 1023 for this
                // store. A subselect that finds no row yields null, which the reads below turn
                // into zero or null.
                String itemTextFieldPrompt = "select TowId, Stawka, CenaDet, CenaPoRab, Kolejnosc  , (select StanMag from Istw where Istw.TowId=pd.TowId and Istw.MagId=:dMagId) as StanMag, (select CenaMag from Istw where Istw.TowId=pd.TowId and Istw.MagId=:dMagId1) as CenaMag, (select CenaDet from Towar where Towar.TowId=pd.TowId) as CenaDetTow, (select CenaEw from Towar where Towar.TowId=pd.TowId) as CenaEwTow, (select TowId from SklepFlagi where SklepFlagi.TowId=pd.TowId and SklepFlagi.SklepId = :dSklepId AND SklepFlagi.NarzCenaDet IS NOT NULL) as SklepFlagiTowId, (select NarzCenaDet from SklepFlagi where SklepFlagi.TowId=pd.TowId and SklepFlagi.SklepId = :dSklepId1) as CenaDetSklep, (select Tekst from Notatki where Notatki.TowId=pd.TowId and Notatki.Kolejnosc=:dKolejnosc) as StareCenyNotatki, (select Sciezka from Zasob where Zasob.Tabela=:dTabelaZasobu and Zasob.Id=pd.TowId and Zasob.Typ=:dTypZasobu) as StareCenyZasob from PozDok pd where pd.DokId=:dDokId order by Kolejnosc";
                ArrayList dbParams = DbQuery.newParams();
                dbParams.add(DbQuery.param("dDokId", docId));
                // Each placeholder appears once in the query, so the warehouse and store ids are
                // bound twice under separate names, and dTypZasobu reuses the store id.
                dbParams.add(DbQuery.param("dMagId", document.getWarehouseId()));
                dbParams.add(DbQuery.param("dMagId1", document.getWarehouseId()));
                dbParams.add(DbQuery.param("dSklepId", store.getId()));
                dbParams.add(DbQuery.param("dSklepId1", store.getId()));
                dbParams.add(DbQuery.param("dKolejnosc", PriceKind.kolnotStareCeny.getId()));
                dbParams.add(DbQuery.param("dTabelaZasobu", 1023));
                dbParams.add(DbQuery.param("dTypZasobu", store.getId()));
                cursor = DbQuery.execute(connection, itemTextFieldPrompt, dbParams, (RowMapper) null, false);

                // Each item is processed once: later rows with the same TowId are skipped, so the
                // first line by Kolejnosc decides the prices used.
                Set uniqueItems = new HashSet();
                while (cursor.hasNext()) {
                    DataRecord dr = cursor.next();
                    int itemId = DataRecords.toInt(dr.getObject("TowId"));
                    if (uniqueItems.contains(itemId)) {
                        continue;
                    }
                    uniqueItems.add(itemId);

                    int taxRate = dr.getInt("Stawka");
                    // Null subselect columns fall back to zero, except CenaDetSklep, which stays
                    // null so that a missing store price can be told apart from a zero one.
                    INumber newServicePrice = TNumbersFactory.createNumber(dr.getValue("CenaDet"));
                    INumber oldStandardPrice = TNumbersFactory.ZERO;
                    // StanMag, held in oldStandardPrice, later becomes the queued line's stock,
                    // and CenaMag in oldServicePrice becomes its newPrice.
                    if (dr.getObject("StanMag") != null) {
                        oldStandardPrice = TNumbersFactory.createNumber(dr.getValue("StanMag"));
                    }
                    INumber oldServicePrice = TNumbersFactory.ZERO;
                    if (dr.getObject("CenaMag") != null) {
                        oldServicePrice = TNumbersFactory.createNumber(dr.getValue("CenaMag"));
                    }
                    INumber oldStandardPriceStore = TNumbersFactory.ZERO;
                    if (dr.getObject("CenaDetTow") != null) {
                        oldStandardPriceStore = TNumbersFactory.createNumber(dr.getValue("CenaDetTow"));
                    }
                    INumber oldStandardPriceEw = TNumbersFactory.ZERO;
                    if (dr.getObject("CenaEwTow") != null) {
                        oldStandardPriceEw = TNumbersFactory.createNumber(dr.getValue("CenaEwTow"));
                    }
                    boolean isPromoPrice = false;
                    // Records only that a store flag row with a non-null NarzCenaDet exists for
                    // this item and store.
                    if (dr.getObject("SklepFlagiTowId") != null) {
                        isPromoPrice = true;
                    }
                    INumber oldStandardPriceStoreUser = null;
                    if (dr.getObject("CenaDetSklep") != null) {
                        oldStandardPriceStoreUser = TNumbersFactory.createNumber(dr.getValue("CenaDetSklep"));
                    }
                    String tekstNotatki = null;
                    if (dr.getObject("StareCenyNotatki") != null) {
                        tekstNotatki = dr.getString("StareCenyNotatki");
                    }
                    String tekstZasob = null;
                    if (dr.getObject("StareCenyZasob") != null) {
                        tekstZasob = dr.getString("StareCenyZasob");
                    }

                    // This is the base that decides whether the retail price changed. It starts as
                    // the card's price, and the promo branch may switch it to the store price.
                    INumber oldStandardPriceNext = oldStandardPriceStore;
                    FuelProduct fuel = null;
                    boolean changed = false;
                    // The card is loaded only when a price step may need it; with neither setting
                    // on, fuel stays null and the ew step below is skipped.
                    if (updateStandardPrices || autoPriceChanges) {
                        fuel = FuelProduct.load(connection, itemId, false, false);
                    }
                    int kolejnosc = DataRecords.toInt(dr.getObject("Kolejnosc"));
                    // Prefix for every trace line of this item, tying it to the document id and
                    // line order.
                    String cenyText = "PRZECENA dla DokId:" + docId + ", Kolejnosc: " + kolejnosc + " -> ";

                    if (updateStandardPrices) {
                        ArrayList stockEntries = new ArrayList();
                        INumber promoPrice = null;
                        // position text entry (kind 7) holds the retail price to set, scaled by 10000
                        DocAttribute docAtt = DocAttribute.find(docId, kolejnosc, 7, connection, false);
                        if (docAtt != null && docAtt.getText() != null && !docAtt.getText().isEmpty()) {
                            // Example: a text of 49900 divided by 10000 to 4 places gives 4.9900.
                            promoPrice = TNumbersFactory.createNumber(docAtt.getText()).divideStd(TNumbersFactory.createNumber(10000), 4);
                        }
                        if (logger != null) {
                            if (docAtt != null && docAtt.getText() != null && !docAtt.getText().isEmpty()) {
                                logger.log(Level.FINEST, cenyText + "Odczytana cena det. do ustawienia (TekstPoz, znaczenie = 7) -> " + docAtt.getText());
                                if (promoPrice != null) {
                                    logger.log(Level.FINEST, cenyText + "Przeksztalcona cena det. do ustawienia -> " + promoPrice.toStringFormatted("0.00"));
                                }
                            } else {
                                logger.log(Level.WARNING, cenyText + "Brak wpisu lub pusty wpis (TekstPoz, znaczenie = 7)");
                            }
                        }
                        // Without a usable attribute the line's CenaDet is used, so from here on
                        // promoPrice holds one of the two.
                        if (promoPrice == null) {
                            promoPrice = TNumbersFactory.createNumber(newServicePrice);
                        }
                        if (isPromoPrice) {
                            // Prices are compared after rounding to 2 places, so differences that
                            // vanish at that scale count as no change. With a store flag and a
                            // resource row, the change goes only to slot 0 of ItemPriceAttr for
                            // this item and store. continue then skips the rest of the row,
                            // including the ew step and the card save.
                            if (tekstZasob != null && newServicePrice.round(2).compareTo(oldStandardPriceNext.round(2)) != 0) {
                                INumber[] prices = ItemPriceAttr.load(connection, itemId, store.getId().intValue(), false);
                                if (promoPrice != null) {
                                    if (logger != null) {
                                        String from = "";
                                        if (prices[0] != null) {
                                            from = " z " + prices[0].toStringFormatted("0.00");
                                        }
                                        logger.log(Level.FINEST, cenyText + "Aktualizacja indywidualnej ceny popromocyjnej towaru" + from + " na " + promoPrice.toStringFormatted("0.00") + ", pominiecie pozycji na przecenie.");
                                    }
                                    prices[0] = promoPrice;
                                    ItemPriceAttr.save(connection, itemId, store.getId().intValue(), prices, false);
                                }
                                continue;
                            } else {
                                // Otherwise a stored store price, when present, replaces the card
                                // price as the comparison base, both for the check below and for
                                // the queued change.
                                if (oldStandardPriceStoreUser != null) {
                                    oldStandardPriceNext = oldStandardPriceStoreUser;
                                }
                                if (newServicePrice.round(2).compareTo(oldStandardPriceNext.round(2)) != 0) {
                                    // A missing PriceStore record skips only the store price
                                    // update; the stock entries and the queued change are still
                                    // built.
                                    PriceStore priceNotes = PriceStore.load(connection, store.getId(), Integer.valueOf(itemId), false);
                                    if (priceNotes != null && promoPrice != null) {
                                        if (logger != null) {
                                            String from = "";
                                            if (priceNotes.getPrice() != null) {
                                                from = " z " + priceNotes.getPrice().toStringFormatted("0.00");
                                            }
                                            logger.log(Level.FINEST, cenyText + "Aktualizacja indywidualnej ceny det." + from + " na " + promoPrice.toStringFormatted("0.00"));
                                        }
                                        priceNotes.setPrice(promoPrice);
                                        priceNotes.save(true, connection, false);
                                    }
                                    stockEntries = buildPriceChangeItems(connection, warehouseMode, document, fuel);
                                    // In modes 3 and 4 the card's retail price is also set, but
                                    // only when at least one stock entry was found. The document
                                    // warehouse's own entry is then appended to the list as well.
                                    if (warehouseMode == 3 || warehouseMode == 4) {
                                        if (stockEntries.size() > 0) {
                                            if (fuel != null) {
                                                if (logger != null) {
                                                    String from = "";
                                                    if (fuel.getRetailPrice() != null) {
                                                        from = " z " + fuel.getRetailPrice().toStringFormatted("0.00");
                                                    }
                                                    logger.log(Level.FINEST, cenyText + "Aktualizacja ceny det. w kartotece towaru" + from + " na " + ((promoPrice != null) ? promoPrice.toStringFormatted("0.00") : "null"));
                                                }
                                                fuel.setRetailPrice(promoPrice);
                                                changed = true;
                                            }
                                        }
                                        stockEntries.add(StockEntry.find(connection, fuel.getId().intValue(), document.getWarehouseId(), false));
                                    }
                                }
                            }
                        } else if (newServicePrice.round(2).compareTo(oldStandardPriceNext.round(2)) != 0) {
                            // Without a store flag, an old-prices note sends the change to slot 0
                            // of the item's common price array. continue then skips the rest of
                            // the row, as in the store case.
                            if (tekstNotatki != null) {
                                INumber[] prices = CommonPrice.load(itemId, connection, false);
                                if (promoPrice != null) {
                                    if (logger != null) {
                                        String from = "";
                                        if (prices[0] != null) {
                                            from = " z " + prices[0].toStringFormatted("0.00");
                                        }
                                        logger.log(Level.FINEST, cenyText + "Aktualizacja wspolnej ceny det. popromocyjnej towaru" + from + " na " + promoPrice.toStringFormatted("0.00") + ", pominiecie pozycji na przecenie.");
                                    }
                                    prices[0] = promoPrice;
                                    CommonPrice.save(itemId, prices, connection, false);
                                }
                                continue;
                            } else {
                                // Otherwise the card's retail price is set, and the stock entries
                                // are chosen by warehouseMode.
                                if (fuel != null) {
                                    if (logger != null) {
                                        String from = "";
                                        if (fuel.getRetailPrice() != null) {
                                            from = " z " + fuel.getRetailPrice().toStringFormatted("0.00");
                                        }
                                        logger.log(Level.FINEST, cenyText + "Aktualizacja wspolnej ceny det. w kartotece towaru" + from + " na " + ((promoPrice != null) ? promoPrice.toStringFormatted("0.00") : "null"));
                                    }
                                    fuel.setRetailPrice(promoPrice);
                                    changed = true;
                                }
                                stockEntries = buildPriceChangeItems(connection, warehouseMode, document, fuel);
                            }
                        }
                        // Re-tested against the possibly switched base, so a store price equal to
                        // the new price queues nothing. The group carries one line keyed by the
                        // document's warehouse. That key later selects the batch and is passed as
                        // its document's contractor id.
                        if (newServicePrice.round(2).compareTo(oldStandardPriceNext.round(2)) != 0) {
                            PriceChangeGroup priceChange = new PriceChangeGroup(itemId, "", taxRate, taxRate, stockEntries, oldStandardPriceEw, oldStandardPriceEw, oldStandardPriceNext, newServicePrice, true, false, false);
                            PriceChangeLine line = new PriceChangeLine();
                            line.warehouseId = document.getWarehouseId();
                            line.newPrice = oldServicePrice;
                            line.stock = oldStandardPrice;
                            priceChange.lines.put(Integer.valueOf(line.warehouseId), line);
                            priceChanges.add(priceChange);
                        }
                    }

                    // The ew step runs whether or not the retail step did, comparing the card's ew
                    // price with the line's CenaPoRab. Example: a card at 10.00 and a line at 9.99
                    // differ by 0.01, which is above 0.008, so the card takes 9.99. A line at
                    // 9.995 differs by 0.005 and leaves the card as it is.
                    INumber ewPrice = TNumbersFactory.createNumber(dr.getValue("CenaPoRab"));
                    INumber ewPriceChange = TNumbersFactory.createNumber(0);
                    if (fuel != null) {
                        // A card without an ew price keeps the difference at zero, which cannot
                        // pass the 0.008 threshold.
                        if (fuel.getEwPrice() != null) {
                            ewPriceChange = fuel.getEwPrice().subtract(ewPrice).abs();
                        }
                        if (fuel != null && autoPriceChanges && ewPriceChange.compareTo(TNumbersFactory.createNumber(0.008)) > 0) {
                            // With useStore on, only cards with an empty kind and a status flag of
                            // 0 take the new ew price; otherwise any card over the threshold does.
                            if (useStore) {
                                if ((fuel.getKind() == null || fuel.getKind().length() == 0) && fuel.getStatusFlag() == 0) {
                                    if (logger != null) {
                                        String from = "";
                                        if (fuel.getEwPrice() != null) {
                                            from = " z " + fuel.getEwPrice().toStringFormatted("0.00");
                                        }
                                        logger.log(Level.FINEST, cenyText + "Aktualizacja ceny ew. w kartotece towaru" + from + " na " + ewPrice.toStringFormatted("0.00"));
                                    }
                                    fuel.setEwPrice(ewPrice);
                                    changed = true;
                                }
                            } else {
                                if (logger != null) {
                                    String from = "";
                                    if (fuel.getEwPrice() != null) {
                                        from = " z " + fuel.getEwPrice().toStringFormatted("0.00");
                                    }
                                    logger.log(Level.FINEST, cenyText + "Aktualizacja ceny ewidencyjnej w kartotece towaru" + from + " na " + ewPrice.toStringFormatted("0.00"));
                                }
                                fuel.setEwPrice(ewPrice);
                                changed = true;
                            }
                        }
                    }
                    // Retail and ew changes to the card are written in a single save per item, and
                    // only when at least one of them happened.
                    if (changed) {
                        if (fuel != null) {
                            fuel.save(true, connection, false);
                        }
                    }

                }
                // Set to null so that the catch block does not close the cursor a second time.
                cursor.close();
                cursor = null;

                // The card and price writes from the loop remain when the method returns here;
                // they were made before this method opens any transaction.
                if (priceChanges.size() == 0) {
                    return docIdList;
                }
                // The documents below are written under one transaction, nested when none is open.
                // The builders called below commit only transactions they open themselves.
                if (!connection.isInTransaction()) {
                    connection.beginNestedTransaction();
                    startedTransaction = true;
                }

                HashMap mapWarehouseIdToDocument = new HashMap();
                for (int i = 0; i < priceChanges.size(); i++) {
                    PriceChangeGroup priceChange = (PriceChangeGroup) priceChanges.get(i);
                    // && binds tighter than ||, so a group is dropped when it is skipped, or when
                    // neither its price nor its stock changed.
                    if ((priceChange.skipped) || (!priceChange.changedPrice) && (!priceChange.changedStock)) {
                        continue;
                    }
                    Iterator iterLines = priceChange.lines.keySet().iterator();
                    while (iterLines.hasNext()) {
                        Integer warehouseId = (Integer) iterLines.next();
                        PriceChangeBatch priceChangeBatch;
                        PriceChangeLine line = (PriceChangeLine) priceChange.lines.get(warehouseId);
                        boolean writeDocLine = true;
                        // Nieujemne clamps negative stock to zero, TylkoDodatnie drops lines whose
                        // stock is not positive, and Wszystkie keeps the stock as it is. Example:
                        // a stock of -3 becomes 0, is dropped, or stays -3 respectively.
                        switch (configuration.changeMode) {
                            case Nieujemne:
                                if (line.stock.isNegative()) {
                                    line.stock = TNumbersFactory.ZERO;
                                }
                                break;
                            case TylkoDodatnie:
                                if (!line.stock.isPositive()) {
                                    writeDocLine = false;
                                }
                                break;
                        }
                        if (!writeDocLine) {
                            continue;
                        }
                        // There is one batch per warehouse key, created on its first kept line, so
                        // a warehouse whose lines are all dropped gets no document.
                        priceChangeBatch = (PriceChangeBatch) mapWarehouseIdToDocument.get(warehouseId);
                        if (priceChangeBatch == null) {
                            priceChangeBatch = newPriceChangeBatch();
                            priceChangeBatch.lineCount = 0;
                            // Zamrozenia builds through createReplDocument with the store number
                            // as offset. Dokumenty builds through createReplDocumentWithNumber,
                            // storing vatFromValue as the source document id and using the store
                            // number as offset. Both calls keep the connection open.
                            switch (configuration.docType) {
                                case Zamrozenia:
                                    priceChangeBatch.document = createReplDocument(connection, warehouseId, document.getWarehouseId(), configuration.taxFromGross, store.getStoreNumber().intValue(), "", false, false);
                                    break;
                                case Dokumenty:
                                    priceChangeBatch.document = createReplDocumentWithNumber(connection, warehouseId, document.getWarehouseId(), configuration.taxFromGross, configuration.vatFromValue, store.getStoreNumber().intValue(), "", false, false);
                                    break;
                            }
                            mapWarehouseIdToDocument.put(warehouseId, priceChangeBatch);
                        }
                        // Positions run 1, 2, 3 within each document. createPriceChangeLine saves
                        // the line before addLine receives it.
                        priceChangeBatch.addLine(createPriceChangeLine(connection, priceChangeBatch.document.getDocId().intValue(), priceChangeBatch.lineCount + 1, priceChange.itemId, priceChange.taxRate, line.stock, priceChange.netPrice, priceChange.oldPrice, priceChange.unitPrice, line.newPrice, false), configuration.vatFromValue, configuration.taxFromGross);
                        priceChangeBatch.lineCount++;
                    }
                }
                // HashMap iteration order is unspecified, so the returned ids are not ordered by
                // warehouse. Each batch's id is added before the step below runs.
                Iterator iterWarehouse = mapWarehouseIdToDocument.keySet().iterator();
                while (iterWarehouse.hasNext()) {
                    Integer warehouseId = (Integer) iterWarehouse.next();
                    PriceChangeBatch priceChangeBatch = (PriceChangeBatch) mapWarehouseIdToDocument.get(warehouseId);
                    docIdList.add(priceChangeBatch.document.getDocId());
                    switch (configuration.docType) {
                        case Zamrozenia:
                            // A Zamrozenia document goes through deleteDocument only when it has
                            // lines and suppressLogging is false.
                            if (priceChangeBatch.lineCount > 0) {
                                if (!suppressLogging) {
                                    deleteDocument(connection, priceChangeBatch.document.getDocId().intValue(), false);
                                }
                            }
                            break;
                        case Dokumenty:
                            if (priceChangeBatch.lineCount > 0) {
                                // Dokumenty documents with lines are posted with the header's own
                                // discount and surcharge totals, the batch lines, fromStore set to
                                // !suppressLogging, and docId as the parent named in the action
                                // row.
                                postPriceChangeDocument(connection, priceChangeBatch.document.getDocId().intValue(), priceChangeBatch.document.getDiscountTotal(), priceChangeBatch.document.getSurchargeTotal(), priceChangeBatch.getLines(), suppressLogging ? false : true, docId, false);
                            }
                            break;
                    }
                }

                if (startedTransaction) {
                    connection.commitTransaction();
                    startedTransaction = false;
                }

            } catch (Throwable t) {
                // The cursor is still open only when the failure came from inside the read loop.
                if (cursor != null) {
                    cursor.close();
                }
                // Rollback covers only a transaction this call opened, which begins after the read
                // loop, so the loop's price writes lie outside it.
                if (startedTransaction) {
                    connection.rollbackTransaction();
                }
                startedTransaction = false;
                throw new Exception("[TPcmPrzeceny.zapiszPrzeceneDla_PZ_MP] Blad: " + t.getMessage(), t);

            } finally {
                // Runs on every path, including the early returns above.
                if (closeConnection) {
                    connection.close();
                }
            }

            return docIdList;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads four price-change options. An empty value leaves the matching PriceChangeParams field
     * at its default, and a non-numeric value fails in parseInt and is rethrown with the method
     * tag.
     */
    public static PriceChangeParams loadPriceChangeParams(DbConnection connection) {
        try {
            PriceChangeParams configuration = new PriceChangeParams();
            try {
                String value = ConfigParameter.readValue(connection, ConfigOption.pcmparPrzecenyPodatekOdBrutto);
                if (value.length() > 0) {
                    configuration.taxFromGross = Integer.parseInt(value);
                }

                value = ConfigParameter.readValue(connection, ConfigOption.pcmparPrzecenyVatOdWartosci);
                if (value.length() > 0) {
                    configuration.vatFromValue = Integer.parseInt(value);
                }

                value = ConfigParameter.readValue(connection, ConfigOption.pcmparPrzecenyTylkoStanyDodatnie);
                if (value.length() > 0) {
                    int changeMode;
                    changeMode = Integer.parseInt(value);
                    // 1 maps to TylkoDodatnie and 2 to Wszystkie; any other number, including 0,
                    // maps to Nieujemne.
                    if (changeMode == 1) {
                        configuration.changeMode = PriceChangeMode.TylkoDodatnie;
                    } else if (changeMode == 2) {
                        configuration.changeMode = PriceChangeMode.Wszystkie;
                    } else {
                        configuration.changeMode = PriceChangeMode.Nieujemne;
                    }
                }

                value = ConfigParameter.readValue(connection, ConfigOption.pcmparZakupyTypDokPrzeceny);
                if (value.length() > 0) {
                    int docType = Integer.parseInt(value);
                    // Only 1 selects Dokumenty; every other number selects Zamrozenia.
                    if (docType == 1) {
                        configuration.docType = PriceDocType.Dokumenty;
                    } else {
                        configuration.docType = PriceDocType.Zamrozenia;
                    }
                }

            } catch (Exception ex) {
                throw new Exception("[TPcmPrzeceny.wczytajParamDlaDokPrzeceny] Blad=" + ex.getMessage(), ex);
            }

            return configuration;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the inferred T is unchecked and erased, so the original throwable propagates
        // as it is. The RuntimeException return type only lets callers write throw sneakyThrow(t)
        // so that the compiler accepts the call.
        throw (T) thrown;
    }
}
