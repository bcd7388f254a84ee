/*
 * Fills an open stocktake document with lines for products that are not on it yet, and is meant to
 * run as a Runnable on a worker thread. run first unfreezes the session's line list and records
 * which products and unit-of-measure values the document already holds. It then loads product rows
 * and, in lot mode, a lot map keyed by product id, and merges duplicate product rows so each
 * product key maps to one row. Next it adds one line per new product, or one line per unseen lot,
 * with end quantities set by the EndStockPolicy, and then adds unseen lots for products that were
 * already present. The session's loading flag stays set for the whole run, and the finally block
 * refreezes and recalculates the list and wakes threads waiting on failedBarcodes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Gets everything it needs through the constructor and is run once; failedBarcodes is shared with
 * the caller, which collects entries for products that could not be added and can wait on that
 * list until the run ends.
 */
class StocktakeItemLoader implements Runnable {
    final DocumentSession session;
    private AppLogger appLog = null;
    /**
     * lotsRequested and includeLots must both be true for lot mode; only then is the lot map
     * loaded and are per-lot lines and extra lot lines added.
     */
    private boolean lotsRequested = false;
    private boolean includeLots = false;
    /**
     * Products chosen for loading; when their count equals the document's current line count, run
     * calls loadProducts with null instead of this array.
     */
    DocumentHeader[] products = null;
    /**
     * Sets each new line's end quantity; a policy that matches neither switch case leaves the end
     * quantity at zero.
     */
    private EndStockPolicy endStockPolicy = null;
    ProgressLog progress;
    /**
     * skipZeroStock and onlyActive are both passed inverted to loadProducts.
     */
    private boolean skipZeroStock = false;
    /**
     * trackLots matters only in lot mode; with it off, a new product there gets no line and is
     * only marked as handled in itemMap.
     */
    private boolean trackLots = false;
    private boolean onlyActive = false;
    /**
     * Also the monitor that run holds for its whole body, which is what allows the notifyAll call
     * in the finally block.
     */
    private List failedBarcodes = null;

    /**
     * trackLots, includeLots and lotsRequested are adjacent booleans, so a caller that swaps them
     * silently changes the loading mode.
     */
    StocktakeItemLoader(final DocumentSession session, final DocumentHeader[] products, final ProgressLog progress, final EndStockPolicy endStockPolicy, final boolean trackLots, final boolean includeLots, final boolean lotsRequested, final AppLogger appLog, final List failedBarcodes, final boolean skipZeroStock, final boolean onlyActive) {
        this.session = session;
        this.products = products;
        this.progress = progress;
        this.endStockPolicy = endStockPolicy;
        this.trackLots = trackLots;
        this.includeLots = includeLots;
        this.appLog = appLog;
        this.failedBarcodes = failedBarcodes;
        this.skipZeroStock = skipZeroStock;
        this.lotsRequested = lotsRequested;
        this.onlyActive = onlyActive;
    }
    
    // Fills in the unit price for stocktake lines that are not completed yet
    private void completeLine(final DocumentLineEditor editor) {
        try {
            // Only lines of operation type 1005 that are not yet completed get the price; other
            // lines pass through unchanged.
            if (editor.getOperationType() == 1005 && !editor.isCompleted()) {
                editor.setUnitPrice(editor.getDocument().getVatOther().getNetSourcePrice());
            }
        }
        catch (Exception ex) {
            // The exception is printed and logged but not rethrown, so a price failure affects
            // only that line and the caller still closes it and moves on.
            ex.printStackTrace();
            if (AppLauncher.getLogger() != null) {
                AppLauncher.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
        }
    }
    
    @Override
    public void run() {
        // Holding this lock for the whole run lets the finally block call notifyAll on the list; a
        // thread waiting on failedBarcodes wakes only after the lines are refrozen.
        synchronized (this.failedBarcodes) {
            final ArrayList<DataRow> productData = new ArrayList<DataRow>();
            try {
                // Cleared in the finally block on every exit, so the flag marks exactly the time a
                // load is in progress.
                this.session.loading = true;
                Map<Integer, DataList2> productLotMap = null;
                // itemMap marks products that must not get a new product line, rowset keeps the
                // products present at the start for the final lot pass, and Lotnrsnot collects
                // strings already in use, first unit-of-measure values of present lines and later
                // codes and lot numbers of added lines, so that lots with a listed number are
                // skipped.
                final Set<Integer> itemMap = new HashSet<Integer>();
                final Set<String> Lotnrsnot = new HashSet<String>();
                final Set<Integer> rowset = new HashSet<Integer>();
                int i = 0;
                // prodIds turns a product header into an Integer key with indexOf and back with
                // productAt; that key is shared by every set and map below.
                final DocumentIndex prodIds = ContextHolder.getInstance();
                try {
                    // Lines can be added only while the list is unfrozen; it is frozen again in
                    // the finally block.
                    this.session.lines.setFrozen(false);
                    for (int lineIndex = 0; lineIndex < this.session.lines.size(); ++lineIndex) {
                        final Integer key = prodIds.indexOf(this.session.lines.getLine(lineIndex).getProductRef().getHeader());
                        itemMap.add(key);
                        Lotnrsnot.add(this.session.lines.getLine(lineIndex).getUnitOfMeasure());
                        rowset.add(key);
                        // The status shows the running count of distinct products, e.g. three
                        // lines of two products end with " 2".
                        this.progress.log(MessageType.INFO, " " + itemMap.size());
                        this.progress.setStatus(" " + itemMap.size());
                    }
                    // When the selection is as long as the document's line list, loadProducts gets
                    // null; otherwise the selection is copied into a new array and passed.
                    if (this.products.length == this.session.getCurrentLines().size()) {
                        this.progress.log(MessageType.INFO, " Odczyt asortyment\u00f3w " + this.products.length);
                        productData.addAll(this.session.productLookup.loadProducts(null, !this.skipZeroStock, !this.onlyActive));
                    }
                    else {
                        final ArrayList<DocumentHeader> tempArray = new ArrayList<DocumentHeader>();
                        for (int lineIndex = 0; lineIndex < this.products.length; ++lineIndex) {
                            tempArray.add(this.products[lineIndex]);
                        }
                        this.progress.log(MessageType.INFO, " Odczyt asortyment\u00f3w " + this.products.length);
                        this.progress.setStatus(Localizer.getBundle().getString("TInventoryDocumentEditor.Odczyt_asortymentow") + " " + this.products.length);
                        productData.addAll(this.session.productLookup.loadProducts(tempArray.<DocumentHeader>toArray(new DocumentHeader[tempArray.size()]), !this.skipZeroStock, !this.onlyActive));
                    }
                    // Sorting before the merge and add loops fixes the order in which new lines
                    // are appended.
                    Collections.sort(productData, new LineComparator());
                    if (this.includeLots && this.lotsRequested) {
                        // Loaded once for all products; lookups below use header.getId() as the
                        // key.
                        productLotMap = this.session.productLookup.loadMap(null);
                    }
                    final String[] placeArray = new String[Lotnrsnot.size()];
                    // The result is keyed by the unit-of-measure strings collected above; each
                    // found value is cast to INumber and set as that line's returned quantity, and
                    // lines without a match stay unchanged.
                    final Map<String, Object> rowsetmap = this.session.productLookup.loadByNames(Lotnrsnot.<String>toArray(placeArray));
                    for (int lineIndex = 0; lineIndex < this.session.lines.size(); ++lineIndex) {
                        if (rowsetmap.containsKey(this.session.lines.getLine(lineIndex).getUnitOfMeasure())) {
                            this.session.lines.getLine(lineIndex).setReturnedQuantity((INumber) rowsetmap.get(this.session.lines.getLine(lineIndex).getUnitOfMeasure()));
                        }
                    }
                    // Recalculated so the totals take the returned quantities in before any new
                    // lines are added.
                    this.session.lines.recalculate();
                }
                catch (DataException ex) {
                    ex.printStackTrace();
                    this.progress.logError("B\u0142\u0105d odczytu towar\u00f3w");
                    AppLauncher.showError("B\u0142\u0105d", "B\u0142\u0105d odczytu towar\u00f3w");
                    this.appLog.log(Level.SEVERE, "Remament|Automat|B\u0142\u0105d odczytu towar\u00f3w  " + ex.toString());
                    return;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.progress.logError("B\u0142\u0105d odczytu towar\u00f3w");
                    AppLauncher.showError("B\u0142\u0105d", "B\u0142\u0105d odczytu towar\u00f3w");
                    this.appLog.log(Level.SEVERE, "Remament|Automat|B\u0142\u0105d odczytu towar\u00f3w  " + ex.toString());
                    return;
                }
                // Rows with the same product are merged; the earlier default barcode is kept when the later row has none
                final Map prodList = new HashMap();
                for (final DataRow row : productData) {
                    Integer rowKey = null;
                    try {
                        // Rows are keyed by the same product index as itemMap, so duplicates in
                        // productData collapse to one entry.
                        rowKey = prodIds.indexOf(row.getHeader("productid"));
                        if (!prodList.containsKey(rowKey)) {
                            prodList.put(rowKey, row);
                        }
                        else {
                            final DataRow dr = (DataRow) prodList.get(rowKey);
                            String firstbarcode = "";
                            String secondbarcode = "";
                            if (dr.hasValue("defaultbarcode") && dr.getString("defaultbarcode") != null) {
                                firstbarcode = dr.getString("defaultbarcode");
                            }
                            if (row.hasValue("defaultbarcode") && row.getString("defaultbarcode") != null) {
                                secondbarcode = row.getString("defaultbarcode");
                            }
                            final ParamMap pm = AppContext2.toParamMap(row);
                            // e.g. first row barcode "A" and later row none: the later row's
                            // values are stored with "A"; later row "B": "B" is kept; both empty:
                            // the later row is stored as it is.
                            if (secondbarcode.length() == 0 && firstbarcode.length() > 0) {
                                pm.put("defaultbarcode", ((DataRow)prodList.get(rowKey)).getString("defaultbarcode"));
                            }
                            prodList.put(rowKey, pm);
                        }
                    }
                    catch (Exception ex) {
                        // A row that fails here is only logged; it is still visited by the add
                        // loop below.
                        this.appLog.log(Level.SEVERE, "Remament|Automat|B\u0142\u0105d przygotowania pozycji o identyfikatorze: " + rowKey + " " + ex.toString());
                    }
                }
                boolean batch = false;
                // Batch and serial fields are filled only when the list mode is set and differs
                // from 1.
                if (this.session.lines.getMode() != null && this.session.lines.getMode() != 1) {
                    batch = true;
                }
                this.progress.setStatus("wprowadzanie towar\u00f3w na dokument ");
                for (int j = 0; j < productData.size(); ++j) {
                    final DataRow pdata = productData.get(j);
                    try {
                        final DocumentHeader header = pdata.getHeader("productid");
                        final FuelType productType = BarcodeParser.typeOf(pdata.getInteger("producttype").intValue());
                        // Rows of type SERVICE or PREPAID get no line and no log entry.
                        if (productType != FuelType.SERVICE && productType != FuelType.PREPAID) {
                            final Integer productKey = prodIds.indexOf(header);
                            // Products already on the document are skipped
                            if (!itemMap.contains(productKey)) {
                                if (this.includeLots && this.lotsRequested) {
                                    DataList2 Lots = null;
                                    // A product without an entry gets an empty list, which sends
                                    // it to the single product line path when trackLots is on.
                                    if (productLotMap.containsKey(header.getId())) {
                                        Lots = productLotMap.get(header.getId());
                                    }
                                    else {
                                        Lots = new DataList(ColumnType.STRUCT);
                                    }
                                    if (this.trackLots) {
                                        // With no lots, the product gets one line whose start
                                        // quantity is its stock quantity.
                                        if (Lots.size() == 0) {
                                            final PricedDocumentItem item = this.session.lines.addLine();
                                            final DocumentLineEditor editor = new DocumentLineEditor(this.session, this.session.editorContext, item);
                                            editor.setOperationType(1005);
                                            // A missing Quantity throws (no number from null),
                                            // which is caught. The start quantity then stays zero
                                            // and the gap is logged.
                                            INumber endqty = TNumbersFactory.ZERO;
                                            try {
                                                endqty = TNumbersFactory.createNumber(pdata.getNumber("Quantity"));
                                            }
                                            catch (NullPointerException | NumberFormatException npe) {
                                                this.appLog.log(Level.SEVERE, "Remament|Automat|Nie znaleziono wpisu w tabeli stock  dla productid=" + productKey + ", przyj\u0119to ilo\u015b\u0107 0 ");
                                            }
                                            // The product is built from the merged prodList row,
                                            // so it carries the default barcode kept by the merge.
                                            editor.setProductAndQuantity(new Product((DataRow)prodList.get(productKey), this.session.priceList), endqty);
                                            INumber endQty = TNumbersFactory.ZERO;
                                            // e.g. with StanKoncowyZerujeTylkoUjemne a start of 7
                                            // gives an end of 7 and a start of -3 gives 0;
                                            // StanKoncowyZerowy gives 0 for both.
                                            switch (this.endStockPolicy) {
                                                case StanKoncowyZerujeTylkoUjemne: {
                                                    endQty = (editor.getInitialQuantity().isPositive() ? editor.getInitialQuantity() : TNumbersFactory.ZERO);
                                                    break;
                                                }
                                                case StanKoncowyZerowy: {
                                                    endQty = TNumbersFactory.ZERO;
                                                    break;
                                                }
                                            }
                                            editor.setEndQuantity(endQty);
                                            editor.setCode(editor.getItem().getCode());
                                            if (batch) {
                                                editor.setBatch(editor.getItem().getVatOther());
                                                editor.setSerial(editor.getItem().getTotalValue());
                                            }
                                            // completeLine runs after quantities and code are set
                                            // and before setEditing(false) closes the line.
                                            this.completeLine(editor);
                                            editor.setEditing(false);
                                            this.appLog.log(Level.INFO, "Remament|Automat|Dodanie pozycji: kod: " + editor.getItem().getCode() + ", ilo\u015b\u0107 pocz\u0105tkowa: " + editor.getInitialQuantity() + ", ilo\u015b\u0107 ko\u0144cowa: " + endQty + ", Cena sp.: " + editor.getPrice().toStringFormatted("0.00"));
                                            // Recording the code lets a later lot with that same
                                            // number be skipped.
                                            Lotnrsnot.add(editor.getItem().getCode());
                                        }
                                        else {
                                            // One line per lot whose number is not yet recorded.
                                            for (int k = 0; k < Lots.size(); ++k) {
                                                final DataRow lr = (DataRow)Lots.get(k);
                                                if (!Lotnrsnot.contains(lr.getString("LotNR"))) {
                                                    // Created before the line is added, so if this
                                                    // throws, the outer catch is reached before any line
                                                    // exists for this lot, and the remaining lots of the
                                                    // product are skipped too.
                                                    final INumber availableQty = TNumbersFactory.createNumber(lr.getNumber("AvailableQuantity"));
                                                    final PricedDocumentItem lotItem = this.session.lines.addLine();
                                                    final DocumentLineEditor lotEditor = new DocumentLineEditor(this.session, this.session.editorContext, lotItem);
                                                    lotEditor.setOperationType(1005);
                                                    INumber quantity = TNumbersFactory.ZERO;
                                                    try {
                                                        quantity = TNumbersFactory.createNumber(pdata.getNumber("Quantity"));
                                                    }
                                                    catch (NullPointerException | NumberFormatException npe) {
                                                        this.appLog.log(Level.SEVERE, "Remament|Automat|Nie znaleziono wpisu w tabeli stock  dla productid=" + productKey + ", przyj\u0119to ilo\u015b\u0107 0 ");
                                                    }
                                                    // setProductAndQuantity starts the line with the
                                                    // product's stock quantity; setQuantity below
                                                    // replaces it with the lot's available quantity.
                                                    lotEditor.setProductAndQuantity(new Product((DataRow)prodList.get(productKey), this.session.priceList), quantity);
                                                    lotEditor.setCode(lr.getString("LotNr"));
                                                    lotEditor.setQuantity(availableQty);
                                                    INumber lotEndQty = TNumbersFactory.ZERO;
                                                    switch (this.endStockPolicy) {
                                                        case StanKoncowyZerujeTylkoUjemne: {
                                                            // Here the policy works on the lot's available
                                                            // quantity, e.g. 4 stays 4 and -2 becomes 0.
                                                            lotEndQty = (availableQty.isPositive() ? availableQty : TNumbersFactory.ZERO);
                                                            break;
                                                        }
                                                        case StanKoncowyZerowy: {
                                                            lotEndQty = TNumbersFactory.ZERO;
                                                            break;
                                                        }
                                                    }
                                                    if (batch) {
                                                        lotEditor.setSerial(lotEditor.getItem().getTotalValue());
                                                        lotEditor.setBatch(lotEditor.getItem().getVatOther());
                                                    }
                                                    lotEditor.setEndQuantity(lotEndQty);
                                                    Lotnrsnot.add(lr.getString("LotNr"));
                                                    this.completeLine(lotEditor);
                                                    lotEditor.setEditing(false);
                                                    this.appLog.log(Level.INFO, "Remament|Automat|Dodanie pozycji: LotNr: " + lr.getString("LotNr") + ", ilo\u015b\u0107 pocz\u0105tkowa: " + availableQty + ", ilo\u015b\u0107 ko\u0144cowa: " + lotEndQty + ", Cena sp: " + lotEditor.getPrice().toStringFormatted("0.00"));
                                                }
                                            }
                                        }
                                    }
                                    // Marked after its lots, so later rows of the same product in
                                    // productData are skipped.
                                    itemMap.add(productKey);
                                }
                                else {
                                    // Outside lot mode each new product gets one line, edited in
                                    // batch mode, which is switched off again before the line is
                                    // closed.
                                    final PricedDocumentItem newItem = this.session.lines.addLine();
                                    final DocumentLineEditor plainEditor = new DocumentLineEditor(this.session, this.session.editorContext, newItem);
                                    plainEditor.setOperationType(1005);
                                    plainEditor.setBatchMode(true);
                                    INumber quantity = TNumbersFactory.ZERO;
                                    try {
                                        quantity = TNumbersFactory.createNumber(pdata.getNumber("Quantity"));
                                    }
                                    catch (NullPointerException | NumberFormatException npe) {
                                        this.appLog.log(Level.SEVERE, "Remament|Automat|Nie znaleziono wpisu w tabeli stock  dla productid=" + productKey + ", przyj\u0119to ilo\u015b\u0107 0 ");
                                    }
                                    plainEditor.setProductAndQuantity(new Product((DataRow)prodList.get(productKey), this.session.priceList), quantity);
                                    INumber endQty = TNumbersFactory.ZERO;
                                    switch (this.endStockPolicy) {
                                        case StanKoncowyZerujeTylkoUjemne: {
                                            endQty = (plainEditor.getInitialQuantity().isPositive() ? plainEditor.getInitialQuantity() : TNumbersFactory.ZERO);
                                            break;
                                        }
                                        case StanKoncowyZerowy: {
                                            endQty = TNumbersFactory.ZERO;
                                            break;
                                        }
                                    }
                                    plainEditor.setEndQuantity(endQty);
                                    plainEditor.setCode(plainEditor.getItem().getCode());
                                    if (batch) {
                                        plainEditor.setSerial(plainEditor.getItem().getTotalValue());
                                        plainEditor.setBatch(plainEditor.getItem().getVatOther());
                                    }
                                    this.completeLine(plainEditor);
                                    plainEditor.setBatchMode(false);
                                    plainEditor.setEditing(false);
                                    this.appLog.log(Level.INFO, "Remament|Automat|Dodanie pozycji: kod: " + plainEditor.getItem().getCode() + ", ilo\u015b\u0107 pocz\u0105tkowa: " + plainEditor.getInitialQuantity() + ", ilo\u015b\u0107 ko\u0144cowa: " + endQty + ", Cena sp.: " + plainEditor.getPrice().toStringFormatted("0.00"));
                                    Lotnrsnot.add(plainEditor.getItem().getCode());
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // The product's default barcode goes to failedBarcodes for the caller
                            // to report; if even that read fails, only a log entry is written.
                            this.failedBarcodes.add(pdata.getString("defaultbarcode"));
                            this.appLog.log(Level.SEVERE, "Remament|Automat|B\u0142\u0105d dodawania pozycji o id: " + prodIds.indexOf(pdata.getHeader("productid")) + "  " + e.toString());
                        }
                        catch (DataException ex) {
                            this.appLog.log(Level.SEVERE, "Remament|Automat|B\u0142\u0105d dodawania pozycji do towar\u00f3w nie dodanych+ " + ex.toString());
                            ex.printStackTrace();
                        }
                    }
                    // The counter updates at j = 0, 100, 200 and so on, not after the last row.
                    if (j % 100 == 0) {
                        this.progress.updateCounter(LogHeader.COUNT, j);
                    }
                }
                // Lots of products already on the document that are not listed yet
                if (this.includeLots && this.lotsRequested) {
                    // Only products that were on the document before the run are visited here.
                    for (final Integer v : rowset) {
                        final int productIndex = v;
                        try {
                            if (productLotMap.containsKey(prodIds.productAt(productIndex).getId())) {
                                final DataList2 lotsList = productLotMap.get(prodIds.productAt(productIndex).getId());
                                for (int l = 0; l < lotsList.size(); ++l) {
                                    final DataRow lr = (DataRow)lotsList.get(l);
                                    if (!Lotnrsnot.contains(lr.getString("LotNr"))) {
                                        final PricedDocumentItem extraItem = this.session.lines.addLine();
                                        final DocumentLineEditor remainingLotEditor = new DocumentLineEditor(this.session, this.session.editorContext, extraItem);
                                        remainingLotEditor.setOperationType(1005);
                                        // The line starts at zero and takes the lot's available
                                        // quantity from setQuantity below.
                                        remainingLotEditor.setProductAndQuantity(new Product(this.session.productLookup.getProduct(prodIds.productAt(productIndex)), this.session.priceList), TNumbersFactory.ZERO);
                                        remainingLotEditor.setCode(lr.getString("LotNr"));
                                        // Recorded before the quantity is read, so a lot whose
                                        // quantity read fails still counts as listed.
                                        Lotnrsnot.add(lr.getString("LotNr"));
                                        final INumber remainingQty = TNumbersFactory.createNumber(lr.getNumber("AvailableQuantity"));
                                        remainingLotEditor.setQuantity(remainingQty);
                                        INumber remainingEndQty = TNumbersFactory.ZERO;
                                        switch (this.endStockPolicy) {
                                            case StanKoncowyZerujeTylkoUjemne: {
                                                remainingEndQty = (remainingQty.isPositive() ? remainingQty : TNumbersFactory.ZERO);
                                                break;
                                            }
                                            case StanKoncowyZerowy: {
                                                remainingEndQty = TNumbersFactory.ZERO;
                                                break;
                                            }
                                        }
                                        remainingLotEditor.setEndQuantity(remainingEndQty);
                                        this.completeLine(remainingLotEditor);
                                        remainingLotEditor.setEditing(false);
                                        this.appLog.log(Level.INFO, "Remament|Automat|Dodanie pozycji: LotNr: " + lr.getString("LotNr") + ", ilo\u015b\u0107 pocz\u0105tkowa: " + remainingLotEditor.getInitialQuantity() + ", ilo\u015b\u0107 ko\u0144cowa: " + remainingLotEditor.getEndQuantity() + ", Cena sp.: " + remainingLotEditor.getPrice().toStringFormatted("0.00"));
                                        // i counts only lines added in this pass; the status
                                        // refreshes every 30, e.g. at 30 and 60.
                                        ++i;
                                        if (i % 30 == 0) {
                                            this.progress.log(MessageType.INFO, " " + i);
                                            this.progress.setStatus(" " + i);
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            this.appLog.log(Level.SEVERE, "Remament|Automat|B\u0142\u0105d dodawania pozycji o identyfikatorze: " + productIndex + "  " + ex.toString());
                            // Here the product index as text, e.g. "42", is recorded instead of a
                            // barcode.
                            this.failedBarcodes.add("" + productIndex);
                        }
                    }
                }
                // Reached only when product reading succeeded; failures of single rows or lots do
                // not prevent it.
                this.session.finished = true;
                this.progress.finish();
            }
            finally {
                // Runs on every exit path, including the early returns after a read failure.
                this.session.loading = false;
                try {
                    // Refrozen and recalculated so the document's totals include every line added
                    // during the run.
                    this.session.lines.setFrozen(true);
                    this.session.lines.recalculate();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    this.progress.logError(ex.getMessage());
                    return;
                }
                this.failedBarcodes.notifyAll();
            }
        }
    }

}
