/*
 * Keeps a cashier shift's running cash and payment totals in step with incoming cash-desk
 * documents and foreign-currency amounts. processCashDeskDocument does the main work. When the
 * document has a linked cash-desk document, it loads that header's totals into the fields, applies
 * the incoming document by type, writes the state entries that changed, and saves the header and
 * the payment accumulator. Without a link it works only on the StateEntry map of the document,
 * whose amounts are stored as hundredths. addStornoAmount stages a reversal that the next
 * processing call folds in and then clears, so it must be called before that document is
 * processed. postCurrencyAmounts and postCurrencyEntries maintain per-currency rows and write one
 * state entry per currency through sendCurrencyBalance.
 */
package unnamed;

import static pl.com.galnolix.utilities.numbers.TNumbersFactory.HUNDRED;
import static pl.com.galnolix.utilities.numbers.TNumbersFactory.ZERO;
import static pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * An instance carries state from one call to the next: the cached cashier row, the shift start and
 * the staged reversal values. Results therefore depend on which documents went through the same
 * instance before, and in what order.
 */
public class CashDeskDocumentProcessor {

    /**
     * Running totals. In the linked path each call overwrites them from the cash-desk header and
     * writes them back under the same keys: cardsTotal from kwota4, chequesTotal from kwota3,
     * vouchersTotal from kwota2, cashBalance from kwota1, transfersTotal from kwota5,
     * additionalPaymentsTotal from kwota6 and otherPaymentsTotal from kwota7.
     */
    private INumber cardsTotal = ZERO;
    private INumber chequesTotal = ZERO;
    private INumber vouchersTotal = ZERO;
    private INumber transfersTotal = ZERO;
    private INumber additionalPaymentsTotal = ZERO;
    private INumber otherPaymentsTotal = ZERO;
    /**
     * serviceNetTotal is the header's NettoUslugi. Cancelled receipts add to it, and scaled by 100
     * it is reported as STAN_KASY_WART_PAR_ANULOWANYCH.
     */
    private INumber serviceNetTotal = ZERO;
    /**
     * serviceTaxTotal doubles as the staged reversal amount. addStornoAmount adds to it,
     * processCashDeskDocument adds the header's PodatekUslugi (linked path) or the stored
     * STAN_KASY_WART_STORNO (unlinked path), and the value is set back to ZERO at the end of
     * processing.
     */
    private INumber serviceTaxTotal = ZERO;
    private INumber cashBalance = ZERO;
    /**
     * netTotal (header netto) collects pay-ins, bill payments and shift openings. taxTotal (header
     * podatek) collects pay-outs and shift closings.
     */
    private INumber netTotal = ZERO;
    private INumber taxTotal = ZERO;
    /**
     * The goods net and tax totals (NettoMag, PodatekMag) change only with new receipts, fiscal
     * invoices and their withdrawals.
     */
    private INumber goodsNetTotal = ZERO;
    private INumber goodsTaxTotal = ZERO;
    /**
     * detailNetTotal (NettoDet) moves by each receipt's kwota3. positiveOpsCount (Opcja2) moves by
     * one only when that kwota3 is positive.
     */
    private INumber detailNetTotal = ZERO;
    private int positiveOpsCount = 0;
    /**
     * shiftStart is set only from a document's ZmianaStart and is not cleared when a shift closes.
     * It stays on this instance until another document replaces it.
     */
    private DateTime shiftStart;
    /**
     * currentTime is read from the clock once per processing call and reused for every date and
     * timestamp written in that call, so they all agree.
     */
    private DateTime currentTime;
    /**
     * receiptCount (Param5) rises only for receipts that paymentFlag counts, but falls for every
     * withdrawal.
     */
    private int receiptCount;
    private int cancelledReceiptCount;
    /**
     * Like serviceTaxTotal, reversalCount carries staged reversals from addStornoAmount into the
     * next processing call and is zeroed after it.
     */
    private int reversalCount;
    /**
     * Cached cashier row for the desk. While it is null, the linked path reloads it (except for a
     * closing document) and writes placeholder cashier entries.
     */
    private DataRow cashDeskState;
    /**
     * prepaidCount (Opcja4) and billCount (Param6) grow from the optional TotalPrepaidCount and
     * the required TotalBillCount of receipts and bill payments.
     */
    private int prepaidCount;
    private int billCount;
    /**
     * Coupon count, coupon value and itemQuantity (Opcja3, kwota8, kwota9) grow only from optional
     * receipt fields. No document type decreases them.
     */
    private int couponsUsedCount = 0;
    private INumber couponsValue = ZERO;
    private INumber itemQuantity = ZERO;
    /**
     * These two detail totals are null here, but the only constructor sets them to ZERO before any
     * use.
     */
    private INumber serviceDetailTaxTotal = null;
    private INumber serviceDetailNetTotal = null;
    /**
     * Logger given to the constructor, used for refusal messages. Each method's appLogger argument
     * goes to the repository and service calls instead.
     */
    private AppLogger logger = null;

    /**
     * Sets every total and counter to ZERO or 0 and leaves cashDeskState null. shiftStart and
     * currentTime stay null until a document sets them.
     */
    CashDeskDocumentProcessor(AppLogger logger) {
        this.cardsTotal = ZERO;
        this.chequesTotal = ZERO;
        this.vouchersTotal = ZERO;
        this.transfersTotal = ZERO;
        this.additionalPaymentsTotal = ZERO;
        this.otherPaymentsTotal = ZERO;
        this.serviceNetTotal = ZERO;
        this.serviceTaxTotal = ZERO;
        this.cashBalance = ZERO;
        this.netTotal = ZERO;
        this.taxTotal = ZERO;
        this.goodsNetTotal = ZERO;
        this.goodsTaxTotal = ZERO;
        this.detailNetTotal = ZERO;
        this.positiveOpsCount = 0;
        this.serviceDetailTaxTotal = ZERO;
        this.serviceDetailNetTotal = ZERO;
        this.billCount = 0;
        this.prepaidCount = 0;
        this.cancelledReceiptCount = 0;
        this.reversalCount = 0;
        this.receiptCount = 0;
        this.cashDeskState = null;
        this.logger = logger;
    }

    /**
     * Drops the cached cashier, so the next linked processing call loads it again. Also deletes
     * the state entries stored under the given cash-desk id.
     */
    public void clearCashierState(int cashDeskId, DbConnection dbc)
            throws ImportException {
        this.cashDeskState = null;
        CashDeskStateDao.deleteEntries(cashDeskId, dbc, false);
    }

    /**
     * Passes straight through to DocumentPoster.post. None of this object's totals are read or
     * changed.
     */
    public void processDocument(DbConnection dbc, int docId, int cashDeskId,
            boolean flag, AppLogger appLogger) {

        DocumentPoster.post(dbc, docId, cashDeskId, flag, appLogger);
    }

    /**
     * Stages a reversal: the amount goes into serviceTaxTotal and the count into reversalCount.
     * The next processCashDeskDocument call adds both to the stored reversal value and count, then
     * zeroes them. A call that returns early on a typdok 54 header leaves them staged. Example:
     * calls with 5.00/1 and then 3.50/2 stage 8.50 and 3.
     */
    public void addStornoAmount(BigDecimal dokKwota, int stornoCount) {
        this.serviceTaxTotal = this.serviceTaxTotal.add(createNumber(dokKwota));
        reversalCount += stornoCount;
    }

    /**
     * Only removes the currency state entries stored under cashDeskId. No totals are recomputed.
     */
    public void updateCashDeskState(int cashDeskId, DbConnection dbc)
            throws ImportException {
        CashDeskStateDao.deleteCurrencyEntries(cashDeskId, dbc, false);
    }

    /**
     * Rebuilds the per-currency state entries for dokId. It first deletes the existing ones, then,
     * if the document has a linked cash-desk document, writes one entry for each currency row
     * stored on it. Without a link only the delete happens.
     */
    public void postCurrencyEntries(int cashDeskId, int dokId,
            DbConnection dbc)
            throws ImportException {

        // The delete is keyed by dokId, the same id sendCurrencyBalance writes under below, so
        // currencies no longer on the document do not survive the rebuild.
        CashDeskStateDao.deleteCurrencyEntries(dokId, dbc, false);

        // A result of 0 or less means there is no linked cash-desk document, and the rebuild loop
        // is skipped.
        int cashDeskDocId = DocumentLookup.findCashDeskDocumentId(cashDeskId, dokId, dbc, false);

        if (cashDeskDocId > 0) {

            RecordCursor recordCursor = DocumentService.findCurrencyAmounts(Integer.valueOf(cashDeskDocId), dbc, false);

            RecordList docEntryList = toStructList(recordCursor);

            // Each stored row goes to sendCurrencyBalance unchanged, so its Kurs and amounts are
            // written as loaded, without recomputation.
            for (int i = 0; i < docEntryList.count(); i++) {
                DataRow currencyDoc = (DataRow) docEntryList.elementAt(i);
                sendCurrencyBalance(dokId, currencyDoc, dbc);
            }
        }
    }

    /**
     * Merges incoming currency rows into the currency amounts of the linked cash-desk document.
     * Home-currency rows are skipped. A row whose currency is already stored is added to it;
     * otherwise a new row is inserted. Each updated or inserted row is also written as a state
     * entry under docId. Nothing happens when there is no linked document.
     */
    public void postCurrencyAmounts(int cashDeskId, int docId, RecordList kwotywal,
            DbConnection dbc, AppLogger appLogger)
            throws ImportException, DataException {

        int cashDeskDocId = DocumentLookup.findCashDeskDocumentId(cashDeskId, docId, dbc, false);

        if (cashDeskDocId > 0) {

            // The stored rows are loaded once, before the loop, and not refreshed. If kwotywal
            // holds the same currency twice, each occurrence is summed with the amount as first
            // loaded. For a currency not yet stored, each occurrence inserts its own row.
            RecordCursor recordList = DocumentService.findCurrencyAmounts(Integer.valueOf(cashDeskDocId), dbc, false);

            RecordList docEntryList = toStructList(recordList);

            for (int i = 0; i < kwotywal.count(); i++) {

                DataRow kw = (DataRow) kwotywal.elementAt(i);

                // Any failure while loading the currency, including unchecked errors, is rethrown
                // as DataException with the same message and cause.
                try {
                    if (CurrencyValidator.load(dbc, kw.getInteger("walid").intValue(), false).isHome()) {
                        continue;
                    }
                } catch (Throwable th) {
                    throw new DataException(th.getMessage(), th);
                }

                boolean currencyFound = false;

                // The scan does not stop at the first match, so every stored row with this walid
                // is updated.
                for (int j = 0; j < docEntryList.count(); j++) {

                    DataRow docCurrencyAmounts = (DataRow) docEntryList.elementAt(j);

                    if (kw.getInteger("walid").equals(docCurrencyAmounts.getInteger("walid"))) {
                        currencyFound = true;

                        // The stored row is copied into a ParamMap, so its other columns go back
                        // to updateCurrencyAmount unchanged and only the three recomputed values
                        // are replaced.
                        ParamMap nameValuePairs = toRecord(docCurrencyAmounts);

                        // The incoming rate is applied to the whole summed foreign amount, not
                        // only to the new part. Example: stored WalKwota 100 plus incoming
                        // WalKwota 50 at Kurs 4.2 give WalKwota 150 and DokKwota 630.
                        INumber kwRatio = createNumber(kw.getDecimal("Kurs"));
                        INumber walkwota = createNumber(kw.getDecimal("WalKwota"))
                                .add(createNumber(docCurrencyAmounts.getDecimal("WalKwota")));
                        INumber dokkwota = walkwota.multiply(kwRatio);

                        nameValuePairs.putValue("WalKwota", walkwota.asBigDecimal());

                        nameValuePairs.putValue("DokKwota", dokkwota.asBigDecimal());

                        nameValuePairs.putValue("kurs", kwRatio.asBigDecimal());

                        DocumentService.updateCurrencyAmount(nameValuePairs, dbc, false, appLogger);

                        // The state entry is built from the map just computed, so it shows the new
                        // totals rather than the loaded ones.
                        sendCurrencyBalance(docId, nameValuePairs, dbc);
                    }
                }

                if (!currencyFound) {
                    // The incoming row is copied and attached to the cash-desk document through
                    // dokid. Its DokKwota is recomputed as WalKwota times Kurs rather than taken
                    // from the input.
                    ParamMap nameValuePairs = toRecord(kw);

                    nameValuePairs.putValue("dokid", Integer.valueOf(cashDeskDocId));

                    INumber kwRatio = createNumber(kw.getDecimal("Kurs"));
                    INumber walkwota = createNumber(kw.getDecimal("WalKwota"));
                    INumber dokkwota = walkwota.multiply(kwRatio);

                    nameValuePairs.putValue("WalKwota", walkwota.asBigDecimal());

                    nameValuePairs.putValue("DokKwota", dokkwota.asBigDecimal());

                    nameValuePairs.putValue("kurs", kwRatio.asBigDecimal());

                    DocumentService.insertCurrencyAmount(nameValuePairs, dbc, false, appLogger);

                    sendCurrencyBalance(docId, nameValuePairs, dbc);
                }
            }
        }
    }

    /**
     * Writes one state entry per currency, keyed by its walid as text, under the id given as the
     * first argument (callers pass the document id). The rate is scaled by 10000 and the amounts
     * by 100, then formatted with two decimals. Example: Kurs 4.2512 becomes "42512.00" and
     * walkwota 150.5 becomes "15050.00".
     */
    private void sendCurrencyBalance(int cashDeskId, DataRow kw, DbConnection dbc)
            throws ImportException {

        String walName = CurrencyNames.getName(kw.getInteger("walid").intValue(), dbc, false);

        // A currency whose name lookup returns an empty string gets no entry.
        if (!walName.equals("")) {
            INumber kwRatio = createNumber(kw.getDecimal("Kurs"));
            INumber walstan = createNumber(kw.getDecimal("walkwota"));
            INumber dokbilans = createNumber(kw.getDecimal("dokkwota"));

            ParamMap nameValuePairs = new ParamMap();

            nameValuePairs.putValue("nazwa", walName);
            nameValuePairs.putValue("kurs", kwRatio.multiply(HUNDRED).multiply(HUNDRED).toStringFormatted("0.00"));
            nameValuePairs.putValue("stan", walstan.multiply(HUNDRED).toStringFormatted("0.00"));
            nameValuePairs.putValue("bilans", dokbilans.multiply(HUNDRED).toStringFormatted("0.00"));

            CashDeskStateDao.writeEntries(cashDeskId, "" + kw.getInteger("walid"), nameValuePairs, dbc, "", false);
        }
    }

    /**
     * Adds each bill as a pay-in to the accumulator. Its amount is Value plus Interest plus Fee.
     * Its payment type comes from Type: 1 maps to 16, 2 to 21 and 3 to 17, while a null or any
     * other Type keeps the default 6. Example: Value 100, Interest 2.50, Fee 1.00 and Type 2 add
     * 103.50 under 21.
     */
    private void accumulatePaymentTypes(RecordList billList, PaymentAccumulator payments, AppLogger appLogger) {

        for (int i = 0; i < billList.count(); i++) {

            DataRow bill = (DataRow) billList.elementAt(i);

            INumber billValue = createNumber(bill.getDecimal("Value"));
            INumber billNWC = createNumber(bill.getDecimal("Interest")).add(createNumber(bill.getDecimal("Fee")));
            INumber billNetTotal = billValue.add(billNWC);

            int paymentType = 6;

            Integer billType = bill.getInteger("Type");

            if (billType != null) {
                switch (billType) {
                    case 1:
                        paymentType = 16;
                        break;

                    case 2:
                        paymentType = 21;
                        break;

                    case 3:
                        paymentType = 17;
                        break;
                }
            }

            payments.addPayIn(paymentType, billNetTotal);
        }
    }

    /**
     * Applies one incoming document to the cashier's running state. With a linked cash-desk
     * document, totals come from and go back to that document's header, and only changed state
     * entries are written. Without a link, totals come from and go back to the StateEntry map for
     * thisDocId. In both paths staged reversals are folded in and then cleared, and a closing
     * document deletes the state entries for thisDocId.
     */
    public void processCashDeskDocument(CashDeskDocType typ, int cashDeskId,
            int thisDocId, DataRow docData, PaymentFlag paymentFlag, DbConnection dbc,
            AppLogger appLogger) throws ImportException {

        int paragon = -1;
        INumber tyttick = ZERO;
        Object jsid = null;

        // A positive id selects the linked path. 0 or less selects the state-entry-only path in
        // the else branch.
        int cashDeskDocId = DocumentLookup.findCashDeskDocumentId(cashDeskId, thisDocId, dbc, false);

        if (cashDeskDocId > 0) {
            DataRow docInfo = DocumentRepository.findHeader(cashDeskDocId, dbc, false);

            // A header with typdok 54 may only be changed by an opening document. Any other type
            // is logged and ignored, and staged reversals stay pending because the reset at the
            // end is never reached.
            if (docInfo.getInteger("typdok").intValue() == 54
                    && typ != CashDeskDocType.sstOtwarcieZmiany) {
                logger.write(Level.INFO, "Nie mozna zmodyfikowa\u0107 dokumentu stanu zmiany kasjera "
                        + "poniewa\u017c powi\u0105zanie wskazuje na dokument zamkni\u0119cia "
                        + "a przys\u0142any dokument nie jest otwarciem zmiany "
                        + "typ=" + typ);
                return;
            }

            // The cash-desk document's payment totals are loaded now. The pay-in, pay-out and bill
            // cases change them, and they are written back only after the header is saved.
            PaymentAccumulator payments = new PaymentAccumulator(this);
            payments.load(dbc, cashDeskDocId);

            // The cashier is looked up only while none is cached. A closing document never
            // triggers the lookup, and closing clears the cache so the next document reloads it.
            if (cashDeskState == null && typ != CashDeskDocType.sstZamkniecieZmiany) {
                cashDeskState = CashierRepository.findCashier(cashDeskId, true, dbc, false);
            }

            // The header is copied so that columns not recomputed here are saved back as they
            // were. The totals are overwritten further down.
            ParamMap nameValuePairs = toRecord(docInfo);

            // The day of the header's Data. It is compared later with today to decide whether the
            // document needs a new number in the day.
            DateTime olddata = DateFormatter.dateTimeOf(docInfo.getDate("Data")).startOfDay();

            // Each call starts from the header values, not from fields left by an earlier call.
            // serviceTaxTotal and reversalCount are the only ones added to rather than replaced,
            // which is how staged reversals join the stored ones.
            cardsTotal = createNumber(docInfo.getDecimal("kwota4"));
            chequesTotal = createNumber(docInfo.getDecimal("kwota3"));
            vouchersTotal = createNumber(docInfo.getDecimal("kwota2"));
            cashBalance = createNumber(docInfo.getDecimal("kwota1"));
            transfersTotal = createNumber(docInfo.getDecimal("kwota5"));
            additionalPaymentsTotal = createNumber(docInfo.getDecimal("kwota6"));
            otherPaymentsTotal = createNumber(docInfo.getDecimal("kwota7"));
            serviceNetTotal = createNumber(docInfo.getDecimal("NettoUslugi"));
            serviceTaxTotal = serviceTaxTotal.add(createNumber(docInfo.getDecimal("PodatekUslugi")));
            netTotal = createNumber(docInfo.getDecimal("netto"));
            taxTotal = createNumber(docInfo.getDecimal("podatek"));
            goodsNetTotal = createNumber(docInfo.getDecimal("NettoMag"));
            goodsTaxTotal = createNumber(docInfo.getDecimal("PodatekMag"));
            detailNetTotal = createNumber(docInfo.getDecimal("NettoDet"));
            // The counts are read through intValue(), so Opcja2, Param6, Opcja3, Opcja4, Param1,
            // Param2 and Param5 must all be set on the header.
            positiveOpsCount = docInfo.getInteger("Opcja2").intValue();
            serviceDetailTaxTotal = createNumber(docInfo.getDecimal("PodatekDetUslugi"));
            serviceDetailNetTotal = createNumber(docInfo.getDecimal("NettoDetUslugi"));
            billCount = docInfo.getInteger("Param6").intValue();
            couponsUsedCount = docInfo.getInteger("Opcja3").intValue();
            couponsValue = createNumber(docInfo.getDecimal("kwota8"));
            itemQuantity = createNumber(docInfo.getDecimal("kwota9"));
            prepaidCount = docInfo.getInteger("Opcja4").intValue();
            cancelledReceiptCount = docInfo.getInteger("Param1").intValue();
            reversalCount += docInfo.getInteger("Param2").intValue();
            receiptCount = docInfo.getInteger("Param5").intValue();
            // One clock reading serves the header date, Param3, Zmiana and both timestamp entries,
            // so they all agree.
            currentTime = DateFormatter.calendarDateNow();

            INumber razem = createNumber(docData.getDecimal("razem"));

            // The foreign-currency part of the document. It is kept out of the cash balance for
            // pay-ins, pay-outs, bill payments and shift opening or closing.
            INumber walutapln = ZERO;

            if (typ == CashDeskDocType.sstWplataNaKasie
                    || typ == CashDeskDocType.sstWyplataZKasy
                    || typ == CashDeskDocType.sstOtwarcieZmiany
                    || typ == CashDeskDocType.sstZamkniecieZmiany
                    || typ == CashDeskDocType.sstWplataZaRachunki) {

                // Each waltab row whose currency is not the home currency adds its DokKwota.
                // Home-currency rows are ignored.
                if (docData.has("waltab")) {
                    RecordList kwotywal = docData.getList("waltab");

                    for (int i = 0; i < kwotywal.count(); i++) {
                        DataRow kw = (DataRow) kwotywal.elementAt(i);

                        Integer walid = kw.getInteger("WalId");
                        INumber kwota = createNumber(kw.getDecimal("DokKwota"));

                        if (!CurrencyValidator.load(dbc, walid.intValue(), false).isHome()) {
                            walutapln = walutapln.add(kwota);
                        }
                    }
                }
            }

            // Only the magnitude is kept, and each case decides the sign. Example: foreign rows of
            // -20 and 50 give 30, and a pay-in with razem 100 then adds 70 to cash.
            walutapln = walutapln.abs();

            // Types not listed change no totals, but the state entries and the header are still
            // rewritten below with a new timestamp.
            switch (typ) {
                // A cancelled receipt changes only its value total and its count. Cash and payment
                // totals are untouched.
                case sstParagonAnulowany:
                    serviceNetTotal = serviceNetTotal.add(razem);

                    // Cancelled receipts are counted only when paymentFlag.countsReceipt() is true; their
                    // value is always added. The second branch counts them unconditionally.
                    if (paymentFlag.countsReceipt()) {
                        cancelledReceiptCount++;
                    }
                    break;

                // This mirrors sstNowyParagon with every sign flipped. receiptCount is decremented
                // whatever the value of paymentFlag.countsReceipt(), and positiveOpsCount only when kwota3 is
                // positive.
                case sstWycofanieParagonu:
                    cashBalance = cashBalance.subtract(razem);
                    cashBalance = cashBalance.subtract(createNumber(docData.getDecimal("Kwota7").negate()));
                    cardsTotal = cardsTotal.subtract(createNumber(docData.getDecimal("Kwota5")));
                    cashBalance = cashBalance.subtract(createNumber(docData.getDecimal("Kwota5").negate()));
                    chequesTotal = chequesTotal.subtract(createNumber(docData.getDecimal("Kwota4")));
                    cashBalance = cashBalance.subtract(createNumber(docData.getDecimal("Kwota4").negate()));
                    vouchersTotal = vouchersTotal.subtract(createNumber(docData.getDecimal("Kwota6")));
                    cashBalance = cashBalance.subtract(createNumber(docData.getDecimal("Kwota6").negate()));
                    transfersTotal = transfersTotal.subtract(createNumber(docData.getDecimal("Kwota11")));
                    cashBalance = cashBalance.subtract(createNumber(docData.getDecimal("Kwota11").negate()));
                    otherPaymentsTotal = otherPaymentsTotal.subtract(createNumber(docData.getDecimal("Kwota10")));
                    cashBalance = cashBalance.subtract(createNumber(docData.getDecimal("Kwota10").negate()));
                    // Prepaid, bill, coupon, item-quantity and accumulator totals are not reduced
                    // by a withdrawal.
                    goodsNetTotal = goodsNetTotal.subtract(createNumber(docData.getDecimal("kwota1")));
                    goodsTaxTotal = goodsTaxTotal.subtract(createNumber(docData.getDecimal("kwota2")));

                    tyttick = createNumber(docData.getDecimal("kwota3"));
                    detailNetTotal = detailNetTotal.subtract(tyttick);

                    if (tyttick.isPositive()) {
                        positiveOpsCount--;
                    }

                    receiptCount--;
                    break;

                case sstFakturaFiskalna:
                case sstNowyParagon:
                    // Cash takes the whole razem and then gives back every non-cash part. Kwota5,
                    // Kwota4, Kwota6, Kwota11 and Kwota10 are each added to their own total and
                    // subtracted from cash; Kwota7 is only subtracted. Example: razem 100 with
                    // Kwota5 60 and the rest 0 adds 40 to cash and 60 to cardsTotal.
                    cashBalance = cashBalance.add(razem);
                    // Every Kwota column read here must be present, because negate() is called on
                    // the raw decimal before conversion.
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota7").negate()));
                    cardsTotal = cardsTotal.add(createNumber(docData.getDecimal("Kwota5")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota5").negate()));
                    chequesTotal = chequesTotal.add(createNumber(docData.getDecimal("Kwota4")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota4").negate()));
                    vouchersTotal = vouchersTotal.add(createNumber(docData.getDecimal("Kwota6")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota6").negate()));
                    transfersTotal = transfersTotal.add(createNumber(docData.getDecimal("Kwota11")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota11").negate()));
                    otherPaymentsTotal = otherPaymentsTotal.add(createNumber(docData.getDecimal("Kwota10")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota10").negate()));
                    goodsNetTotal = goodsNetTotal.add(createNumber(docData.getDecimal("kwota1")));
                    goodsTaxTotal = goodsTaxTotal.add(createNumber(docData.getDecimal("kwota2")));

                    // kwota3 feeds detailNetTotal. A positive kwota3 also adds one to
                    // positiveOpsCount; zero or negative values are added without counting.
                    tyttick = createNumber(docData.getDecimal("kwota3"));
                    detailNetTotal = detailNetTotal.add(tyttick);

                    if (tyttick.isPositive()) {
                        positiveOpsCount++;
                    }

                    // TotalPrePaidValue and TotalBillCount are read without a presence check,
                    // unlike the optional fields around them.
                    serviceDetailTaxTotal = serviceDetailTaxTotal.add(createNumber(docData.getDecimal("TotalPrePaidValue")));

                    if (docData.hasValue("TotalPrepaidCount")) {
                        prepaidCount += docData.getInteger("TotalPrepaidCount").intValue();
                    }

                    // TotalBill takes precedence. TotalBillValue is used only when TotalBill is
                    // absent, and with neither present the total stays as it is.
                    if (docData.has("TotalBill")) {
                        serviceDetailNetTotal = serviceDetailNetTotal.add(createNumber(docData.getDecimal("TotalBill")));
                    } else if (docData.has("TotalBillValue")) {
                        serviceDetailNetTotal = serviceDetailNetTotal.add(createNumber(docData.getDecimal("TotalBillValue")));
                    }

                    billCount += docData.getInteger("TotalBillCount").intValue();

                    // Only the count depends on paymentFlag; the amounts above are added in every
                    // case.
                    if (paymentFlag.countsReceipt()) {
                        receiptCount++;
                    }

                    if (docData.has("TotalPCLCouponUsed")) {
                        couponsUsedCount += docData.getInteger("TotalPCLCouponUsed").intValue();
                    }

                    if (docData.has("TotalPCLCouponValue")) {
                        couponsValue = couponsValue.add(createNumber(docData.getDecimal("TotalPCLCouponValue")));
                    }

                    if (docData.has("TotalItemQuantity")) {
                        itemQuantity = itemQuantity.add(createNumber(docData.getDecimal("TotalItemQuantity")));
                    }

                    // Bills listed in BillInfo are also booked as pay-ins in the accumulator,
                    // under their mapped types.
                    if (docData.has("BillInfo")) {
                        accumulatePaymentTypes(docData.getList("BillInfo"), payments, logger);
                    }
                    break;

                case sstWplataZaRachunki:
                    // A bill payment adds razem minus the foreign part to cash and razem to
                    // netTotal, then splits out the same non-cash parts as a receipt. TotalBill
                    // and TotalBillCount are required here.
                    cashBalance = cashBalance.add(razem.add(walutapln.negate()));
                    netTotal = netTotal.add(razem);
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota7").negate()));
                    cardsTotal = cardsTotal.add(createNumber(docData.getDecimal("Kwota5")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota5").negate()));
                    chequesTotal = chequesTotal.add(createNumber(docData.getDecimal("Kwota4")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota4").negate()));
                    vouchersTotal = vouchersTotal.add(createNumber(docData.getDecimal("Kwota6")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota6").negate()));
                    transfersTotal = transfersTotal.add(createNumber(docData.getDecimal("Kwota11")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota11").negate()));
                    otherPaymentsTotal = otherPaymentsTotal.add(createNumber(docData.getDecimal("Kwota10")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota10").negate()));
                    serviceDetailNetTotal = serviceDetailNetTotal.add(createNumber(docData.getDecimal("TotalBill")));
                    billCount += docData.getInteger("TotalBillCount").intValue();

                    if (docData.has("BillInfo")) {
                        accumulatePaymentTypes(docData.getList("BillInfo"), payments, logger);
                    }
                    break;

                case sstWplataNaKasie:
                    // Opcja2 of the incoming document is the key under which razem is booked in
                    // the accumulator, so it must be set.
                    paragon = docData.getInteger("Opcja2").intValue();
                    // Only Kwota5, Kwota4, Kwota6 and Kwota11 are split out here; Kwota7 and
                    // Kwota10 are not read. Example: razem 200, foreign part 50 and Kwota5 30 add
                    // 120 to cash and 30 to cardsTotal.
                    cashBalance = cashBalance.add(razem.add(walutapln.negate()));
                    cardsTotal = cardsTotal.add(createNumber(docData.getDecimal("Kwota5")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota5")).negate());
                    chequesTotal = chequesTotal.add(createNumber(docData.getDecimal("Kwota4")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota4")).negate());
                    vouchersTotal = vouchersTotal.add(createNumber(docData.getDecimal("Kwota6")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota6")).negate());
                    transfersTotal = transfersTotal.add(createNumber(docData.getDecimal("Kwota11")));
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota11")).negate());
                    netTotal = netTotal.add(razem);

                    // The accumulator receives razem in full, including any foreign-currency part
                    // that was kept out of cash.
                    payments.addPayIn(paragon, razem);
                    break;

                case sstWyplataZKasy:
                    paragon = docData.getInteger("Opcja2").intValue();
                    // Every sign is reversed compared with a pay-in. Cash loses razem minus the
                    // foreign part but regains the non-cash parts, and their totals lose them.
                    // Example: razem 100, foreign part 30 and Kwota5 20 take 50 from cash and 20
                    // from cardsTotal.
                    cashBalance = cashBalance.add(razem.add(walutapln.negate()).negate());
                    cardsTotal = cardsTotal.add(createNumber(docData.getDecimal("Kwota5")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota5")));
                    chequesTotal = chequesTotal.add(createNumber(docData.getDecimal("Kwota4")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota4")));
                    vouchersTotal = vouchersTotal.add(createNumber(docData.getDecimal("Kwota6")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota6")));
                    transfersTotal = transfersTotal.add(createNumber(docData.getDecimal("Kwota11")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota11")));
                    // razem goes into taxTotal, which is saved as podatek, and then into the
                    // accumulator as a pay-out under the Opcja2 key.
                    taxTotal = taxTotal.add(razem);

                    payments.addPayOut(paragon, razem);
                    break;

                case sstOtwarcieZmiany:
                    // Opening adds its amount, less the foreign part, to the balance loaded from
                    // the header rather than replacing that balance. Non-cash totals are not
                    // touched.
                    cashBalance = cashBalance.add(razem.add(walutapln.negate()));
                    netTotal = netTotal.add(razem);

                    // shiftStart changes only when ZmianaStart is sent; otherwise the value
                    // already held by this instance is kept.
                    if (docData.has("ZmianaStart")) {
                        shiftStart = DateFormatter.dateTimeOf(docData.getDate("ZmianaStart"));
                    }

                    break;

                case sstZamkniecieZmiany:
                    // Closing mirrors a pay-out and also moves Kwota12 out of otherPaymentsTotal
                    // back into cash. No pay-out is booked in the accumulator.
                    cashBalance = cashBalance.add(razem.add(walutapln.negate()).negate());
                    cardsTotal = cardsTotal.add(createNumber(docData.getDecimal("Kwota5")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota5")));
                    chequesTotal = chequesTotal.add(createNumber(docData.getDecimal("Kwota4")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota4")));
                    vouchersTotal = vouchersTotal.add(createNumber(docData.getDecimal("Kwota6")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota6")));
                    transfersTotal = transfersTotal.add(createNumber(docData.getDecimal("Kwota11")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota11")));
                    otherPaymentsTotal = otherPaymentsTotal.add(createNumber(docData.getDecimal("Kwota12")).negate());
                    cashBalance = cashBalance.add(createNumber(docData.getDecimal("Kwota12")));
                    taxTotal = taxTotal.add(razem);
                    break;
            }

            StateEntry ee;

            // The entries already stored for thisDocId, keyed by code. buildStateEntry compares
            // new values against this baseline.
            HashMap dcState = new HashMap();

            ArrayList sel = StateEntry.loadList(dbc, thisDocId, false);

            for (int i = 0; i < sel.size(); i++) {
                ee = (StateEntry) sel.get(i);
                dcState.put(ee.getCode(), ee);
            }

            // Only entries that are new or whose value changed go into this map and get saved.
            HashMap dcChangeStates = new HashMap();
            // The save-time entry is created directly rather than through buildStateEntry, so it
            // is saved on every call and carries thisDocId from the start.
            StateEntry s4 = new StateEntry("STAN_KASY_CZAS_ZAPISU_DO_BAZY",
                formatDateTime(currentTime.toPlainDate()));
            s4.setDocId(Integer.valueOf(thisDocId));
            dcChangeStates.put("STAN_KASY_CZAS_ZAPISU_DO_BAZY", s4);

            // With a cached cashier, both STAN_KASY_NUMER and STAN_KASY_NR_KASJERA take the
            // cashier's number. Without one, the placeholders "0" and the literal text "NULL" are
            // written.
            if (cashDeskState != null) {
                StateEntry s5 = buildStateEntry(dcState,
                    "STAN_KASY_NUMER", Integer.toString(cashDeskState.getInteger("number").intValue()));

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }

                s5 = buildStateEntry(dcState,
                    "STAN_KASY_NR_KASJERA", Integer.toString(cashDeskState.getInteger("number").intValue()));

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }

                s5 = buildStateEntry(dcState,
                    "STAN_KASY_NAZWISKO", cashDeskState.getString("name"));

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }

                s5 = buildStateEntry(dcState,
                    "STAN_KASY_UPRAWN", cashDeskState.getString("role"));

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }
            } else {
                StateEntry s5 = buildStateEntry(dcState,
                    "STAN_KASY_NUMER", "0");

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }

                s5 = buildStateEntry(dcState,
                    "STAN_KASY_NR_KASJERA", "0");

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }

                s5 = buildStateEntry(dcState,
                    "STAN_KASY_NAZWISKO", "NULL");

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }

                s5 = buildStateEntry(dcState,
                    "STAN_KASY_UPRAWN", "NULL");

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }
            }

            // Amounts are stored as hundredths in a two-decimal format, so 123.45 becomes
            // "12345.00". The unlinked path reads them back by moving the decimal point two places
            // left.
            INumber s4stankasy = cashBalance.multiply(HUNDRED);
            // The cancelled-receipt value comes from serviceNetTotal. The reversal value comes
            // from serviceTaxTotal, which by now includes staged reversals.
            INumber s4wartpar = serviceNetTotal.multiply(HUNDRED);
            INumber s4wartstor = serviceTaxTotal.multiply(HUNDRED);

            StateEntry s5;

            // STAN_KASY_ZMSTART is written only after some document has supplied a shift start.
            if (shiftStart != null) {
                s5 = buildStateEntry(dcState,
                    "STAN_KASY_ZMSTART", formatDateTime(shiftStart.toPlainDate()));

                if (s5 != null) {
                    dcChangeStates.put(s5.getCode(), s5);
                }
            }

            // STAN_KASY_BIEZ holds the current time to the second, so it differs from the stored
            // value, and is saved, unless the previous call ran in the same second.
            s5 = buildStateEntry(dcState, "STAN_KASY_BIEZ", formatDateTime(currentTime.toPlainDate()));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_STANKASY", s4stankasy.toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_KARTY", cardsTotal.multiply(HUNDRED).toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_CZEKI", chequesTotal.multiply(HUNDRED).toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_BONY", vouchersTotal.multiply(HUNDRED).toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_PRZELEWY", transfersTotal.multiply(HUNDRED).toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_DODFPLAT", additionalPaymentsTotal.multiply(HUNDRED).toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_INNEFPLAT", otherPaymentsTotal.multiply(HUNDRED).toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            // Counts are stored as plain integers, without the hundredths scaling.
            s5 = buildStateEntry(dcState, "STAN_KASY_PARAGONOW", "" + receiptCount);

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_IL_PAR_ANULOWANYCH", "" + cancelledReceiptCount);

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_WART_PAR_ANULOWANYCH", s4wartpar.toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_IL_STORNO", "" + reversalCount);

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            s5 = buildStateEntry(dcState, "STAN_KASY_WART_STORNO", s4wartstor.toStringFormatted("0.00"));

            if (s5 != null) {
                dcChangeStates.put(s5.getCode(), s5);
            }

            // New entries from buildStateEntry carry no document id, so thisDocId is set before
            // saving. Changed entries keep the id they were loaded with.
            Iterator it = dcChangeStates.values().iterator();

            while (it.hasNext()) {
                s5 = (StateEntry) it.next();

                if (s5.getDocId() == null) {
                    s5.setDocId(Integer.valueOf(thisDocId));
                }

                s5.save(true, dbc, false);
            }

            tyttick = ZERO;

            // The header's overall balance is the sum of cash and all six non-cash totals.
            // Example: cash 40 and cards 60 with the rest 0 give 100.
            INumber dpastan = cashBalance.add(vouchersTotal.add(chequesTotal.add(cardsTotal
                    .add(transfersTotal.add(additionalPaymentsTotal.add(otherPaymentsTotal))))));

            // Today at the start of the day. If it differs from the header's day, the document
            // gets the next number within today.
            DateTime newdata = DateFormatter.dateTimeOf(currentTime.getCalendarYear(), currentTime.getMonthValue(), currentTime.getDayOfMonth()).startOfDay();

            Integer znr = null;

            if (olddata != null) {
                if (newdata.compareTimeTo(olddata) != 0) {
                    znr = DocumentRepository.nextNumberInDay(newdata, dbc, false);
                }
            }

            nameValuePairs.putValue("data", newdata.toPlainDate());
            // Param3 holds the processing time as seconds since midnight: 14:05:09 gives 14*3600 +
            // 5*60 + 9 = 50709.
            nameValuePairs.putValue("Param3", new Integer(currentTime.getHour() * 3600 + currentTime.getMinute() * 60 + currentTime.getSecond()));
            nameValuePairs.putValue("Zmiana", currentTime.toPlainDate());
            nameValuePairs.putValue("datadod", docInfo.getDate("datadod"));
            // Totals go back under the same keys they were read from at the start, so the next
            // call reloads exactly what was saved here.
            nameValuePairs.putValue("kwota1", cashBalance.asBigDecimal());
            nameValuePairs.putValue("kwota4", cardsTotal.asBigDecimal());
            nameValuePairs.putValue("kwota3", chequesTotal.asBigDecimal());
            nameValuePairs.putValue("kwota2", vouchersTotal.asBigDecimal());
            nameValuePairs.putValue("kwota5", transfersTotal.asBigDecimal());
            nameValuePairs.putValue("kwota6", additionalPaymentsTotal.asBigDecimal());
            nameValuePairs.putValue("kwota7", otherPaymentsTotal.asBigDecimal());
            nameValuePairs.putValue("kwota8", couponsValue.asBigDecimal());
            nameValuePairs.putValue("kwota9", itemQuantity.asBigDecimal());
            nameValuePairs.putValue("NettoUslugi", serviceNetTotal.asBigDecimal());
            nameValuePairs.putValue("PodatekUslugi", serviceTaxTotal.asBigDecimal());
            nameValuePairs.putValue("netto", netTotal.asBigDecimal());
            nameValuePairs.putValue("podatek", taxTotal.asBigDecimal());
            nameValuePairs.putValue("NettoMag", goodsNetTotal.asBigDecimal());
            nameValuePairs.putValue("PodatekMag", goodsTaxTotal.asBigDecimal());
            nameValuePairs.putValue("NettoDet", detailNetTotal.asBigDecimal());
            nameValuePairs.putValue("PodatekDetUslugi", serviceDetailTaxTotal.asBigDecimal());
            nameValuePairs.putValue("NettoDetUslugi", serviceDetailNetTotal.asBigDecimal());
            nameValuePairs.putValue("Opcja2", Integer.valueOf(positiveOpsCount));
            nameValuePairs.putValue("Opcja3", Integer.valueOf(couponsUsedCount));
            nameValuePairs.putValue("Opcja4", Integer.valueOf(prepaidCount));
            nameValuePairs.putValue("Param6", Integer.valueOf(billCount));
            nameValuePairs.putValue("Param1", Integer.valueOf(cancelledReceiptCount));
            nameValuePairs.putValue("Param2", Integer.valueOf(reversalCount));
            nameValuePairs.putValue("Param5", Integer.valueOf(receiptCount));
            // The header's razem is replaced by the computed overall balance, not by the incoming
            // document's razem.
            nameValuePairs.putValue("razem", dpastan.asBigDecimal());

            DocumentRepository.saveKeepingNumber(nameValuePairs, "", dbc, "", false, appLogger);

            // saveKeepingNumber stores the header under its existing number, so the new number in
            // the day has to be applied by a separate call after the save.
            if (znr != null) {
                DocumentRepository.setNumberInDay(Integer.valueOf(cashDeskDocId), znr.intValue(), dbc, false);
            }

            // Payment totals are written after the header, under the same cash-desk document id.
            payments.save(dbc, cashDeskDocId);

            // The staged reversals are now part of the saved PodatekUslugi and Param2. Clearing
            // them stops the next call from counting them twice.
            serviceTaxTotal = ZERO;
            reversalCount = 0;

            // Closing deletes the state entries for thisDocId and clears the payment totals, the
            // cancelled and reversal figures, the receipt count and the cached cashier. The
            // remaining totals and shiftStart keep their values.
            if (typ == CashDeskDocType.sstZamkniecieZmiany) {
                CashDeskStateDao.deleteEntries(thisDocId, dbc, false);

                cardsTotal = ZERO;
                chequesTotal = ZERO;
                vouchersTotal = ZERO;
                transfersTotal = ZERO;
                additionalPaymentsTotal = ZERO;
                otherPaymentsTotal = ZERO;
                serviceNetTotal = ZERO;
                serviceTaxTotal = ZERO;
                cashBalance = ZERO;
                cancelledReceiptCount = 0;
                reversalCount = 0;
                receiptCount = 0;
                cashDeskState = null;
                new PaymentAccumulator(this);
            }
        } else {
            // Unlinked path: the running state lives only in the StateEntry map for thisDocId. It
            // is read into locals, updated and written back. Instance totals play no part here
            // apart from staged reversals, the cashier cache and shiftStart.
            INumber razem = ZERO;
            INumber aa_ww_anulowan = ZERO;
            INumber aa_ww_stor = ZERO;
            INumber aa_gotowka = ZERO;
            INumber aa_karty = ZERO;
            INumber aa_czeki = ZERO;
            INumber aa_bony = ZERO;
            INumber aa_przelewy = ZERO;
            INumber aa_dodfplat = ZERO;
            INumber aa_innefplat = ZERO;
            int aa_liczbaAnulowanych_paragonow = 0;
            int aa_liczbaStorno = 0;
            int aa_liczbaParagonow = 0;

            currentTime = DateFormatter.calendarDateNow();

            //Sprawdz stan kasy czytaj z bazy danych
            HashMap dane_kasy = StateEntry.loadMap(dbc, thisDocId, false);

            // A missing code leaves its local at zero. A present amount string is parsed as a
            // number and is still in hundredths at this point.
            if (dane_kasy.containsKey("STAN_KASY_STANKASY")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_STANKASY");
                aa_gotowka = createNumber(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_KARTY")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_KARTY");
                aa_karty = createNumber(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_CZEKI")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_CZEKI");
                aa_czeki = createNumber(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_BONY")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_BONY");
                aa_bony = createNumber(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_PRZELEWY")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_PRZELEWY");
                aa_przelewy = createNumber(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_DODFPLAT")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_DODFPLAT");

                aa_dodfplat = createNumber(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_INNEFPLAT")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_INNEFPLAT");
                aa_innefplat = createNumber(xx.getValue());
            }

            // Counts are parsed only when non-empty. A non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            if (dane_kasy.containsKey("STAN_KASY_PARAGONOW")
                    && !((StateEntry) dane_kasy.get("STAN_KASY_PARAGONOW")).getValue().isEmpty()) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_PARAGONOW");
                aa_liczbaParagonow = Integer.parseInt(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_IL_PAR_ANULOWANYCH")
                    && !((StateEntry) dane_kasy.get("STAN_KASY_IL_PAR_ANULOWANYCH")).getValue().isEmpty()) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_IL_PAR_ANULOWANYCH");
                aa_liczbaAnulowanych_paragonow = Integer.parseInt(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_WART_PAR_ANULOWANYCH")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_WART_PAR_ANULOWANYCH");
                aa_ww_anulowan = createNumber(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_IL_STORNO")
                    && !((StateEntry) dane_kasy.get("STAN_KASY_IL_STORNO")).getValue().isEmpty()) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_IL_STORNO");
                aa_liczbaStorno = Integer.parseInt(xx.getValue());
            }

            if (dane_kasy.containsKey("STAN_KASY_WART_STORNO")) {
                StateEntry xx = (StateEntry) dane_kasy.get("STAN_KASY_WART_STORNO");
                aa_ww_stor = createNumber(xx.getValue());
            }

            // Stored hundredths become currency units, so "12345.00" becomes 123.45 and the razem
            // and Kwota values can be added directly.
            aa_gotowka = aa_gotowka.moveDecimalPoint(-2);
            aa_ww_anulowan = aa_ww_anulowan.moveDecimalPoint(-2);
            aa_ww_stor = aa_ww_stor.moveDecimalPoint(-2);
            aa_czeki = aa_czeki.moveDecimalPoint(-2);
            aa_karty = aa_karty.moveDecimalPoint(-2);
            aa_bony = aa_bony.moveDecimalPoint(-2);
            aa_przelewy = aa_przelewy.moveDecimalPoint(-2);
            aa_innefplat = aa_innefplat.moveDecimalPoint(-2);
            aa_dodfplat = aa_dodfplat.moveDecimalPoint(-2);

            // A missing or null razem counts as zero here, whereas the linked path reads razem
            // unconditionally.
            if (docData.has("razem") && docData.getDecimal("razem") != null) {
                razem = createNumber(docData.getDecimal("razem"));
            }

            switch (typ) {
                // The cancelled value and count have their own entries; cash is not changed.
                case sstParagonAnulowany:
                    aa_ww_anulowan = aa_ww_anulowan.add(razem);
                    aa_liczbaAnulowanych_paragonow++;
                    break;

                // Same split as the linked withdrawal, minus the goods, detail and
                // positive-operation totals, which the unlinked path does not keep.
                case sstWycofanieParagonu:
                    aa_gotowka = aa_gotowka.subtract(razem);
                    aa_gotowka = aa_gotowka.subtract(createNumber(docData.getDecimal("Kwota7").negate()));
                    aa_karty = aa_karty.subtract(createNumber(docData.getDecimal("Kwota5")));
                    aa_gotowka = aa_gotowka.subtract(createNumber(docData.getDecimal("Kwota5").negate()));
                    aa_czeki = aa_czeki.subtract(createNumber(docData.getDecimal("Kwota4")));
                    aa_gotowka = aa_gotowka.subtract(createNumber(docData.getDecimal("Kwota4").negate()));
                    aa_bony = aa_bony.subtract(createNumber(docData.getDecimal("Kwota6")));
                    aa_gotowka = aa_gotowka.subtract(createNumber(docData.getDecimal("Kwota6").negate()));
                    aa_przelewy = aa_przelewy.subtract(createNumber(docData.getDecimal("Kwota11")));
                    aa_gotowka = aa_gotowka.subtract(createNumber(docData.getDecimal("Kwota11").negate()));
                    aa_innefplat = aa_innefplat.subtract(createNumber(docData.getDecimal("Kwota10")));
                    aa_gotowka = aa_gotowka.subtract(createNumber(docData.getDecimal("Kwota10").negate()));

                    aa_liczbaParagonow--;
                    break;

                case sstFakturaFiskalna:
                case sstNowyParagon:
                    // Same cash split as the linked receipt. The receipt count goes up every time,
                    // because paymentFlag is not checked here.
                    aa_gotowka = aa_gotowka.add(razem).add(createNumber(docData.getDecimal("Kwota7").negate()));
                    aa_karty = aa_karty.add(createNumber(docData.getDecimal("Kwota5")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota5").negate()));
                    aa_czeki = aa_czeki.add(createNumber(docData.getDecimal("Kwota4")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota4").negate()));
                    aa_bony = aa_bony.add(createNumber(docData.getDecimal("Kwota6")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota6").negate()));
                    aa_przelewy = aa_przelewy.add(createNumber(docData.getDecimal("Kwota11")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota11").negate()));
                    aa_innefplat = aa_innefplat.add(createNumber(docData.getDecimal("Kwota10")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota10").negate()));
                    aa_liczbaParagonow++;
                    break;

                // Pay-ins and pay-outs move only cash on this path: no foreign-currency part is
                // deducted and no non-cash column is read.
                case sstWplataNaKasie:
                    aa_gotowka = aa_gotowka.add(razem);
                    break;

                case sstWyplataZKasy:
                    aa_gotowka = aa_gotowka.add(razem.negate());
                    break;

                case sstOtwarcieZmiany:
                    // opening a shift starts the cash balance from the opening amount
                    aa_gotowka = ZERO.add(razem);

                    // All other figures restart at zero for the new shift. The cashier is reloaded
                    // from the repository rather than taken from the cache.
                    aa_karty = ZERO;
                    aa_czeki = ZERO;
                    aa_bony = ZERO;
                    aa_przelewy = ZERO;
                    aa_innefplat = ZERO;
                    aa_dodfplat = ZERO;
                    aa_ww_anulowan = ZERO;
                    aa_ww_stor = ZERO;
                    aa_liczbaAnulowanych_paragonow = 0;
                    aa_liczbaStorno = 0;
                    aa_liczbaParagonow = 0;

                    cashDeskState = CashierRepository.findCashier(cashDeskId, true, dbc, false);

                    if (docData.has("ZmianaStart")) {
                        shiftStart = DateFormatter.dateTimeOf(docData.getDate("ZmianaStart"));
                    }
                    // Cashier details and times are written straight through CashDeskStateDao, not
                    // through the StateEntry map. If no cashier is found, nothing is written here.
                    if (cashDeskState != null) {
                        ParamMap nameValuePairs = new ParamMap();
                        nameValuePairs.putValue("STAN_KASY_CZAS_ZAPISU_DO_BAZY", formatDateTime(currentTime.toPlainDate()));
                        nameValuePairs.putValue("STAN_KASY_NUMER", "" + cashDeskState.getInteger("number"));
                        nameValuePairs.putValue("STAN_KASY_NR_KASJERA", "" + cashDeskState.getInteger("number"));
                        nameValuePairs.putValue("STAN_KASY_NAZWISKO", cashDeskState.getString("name"));
                        nameValuePairs.putValue("STAN_KASY_UPRAWN", cashDeskState.getString("role"));

                        if (shiftStart != null) {
                            nameValuePairs.putValue("STAN_KASY_ZMSTART", formatDateTime(shiftStart.toPlainDate()));
                        }

                        nameValuePairs.putValue("STAN_KASY_BIEZ", formatDateTime(currentTime.toPlainDate()));

                        if (nameValuePairs != null && dbc != null) {
                            CashDeskStateDao.writeEntries(thisDocId, nameValuePairs, dbc, "", false);
                        }
                    }

                    break;

                case sstZamkniecieZmiany:
                    // Closing adds razem to cash and deletes the stored entries at once. The save
                    // loop below writes the entries again, and they are deleted once more after
                    // it.
                    aa_gotowka = aa_gotowka.add(razem);

                    CashDeskStateDao.deleteEntries(thisDocId, dbc, false);

                    break;

                case sstWplataZaRachunki:
                    aa_gotowka = aa_gotowka.add(razem).add(createNumber(docData.getDecimal("Kwota7").negate()));
                    aa_karty = aa_karty.add(createNumber(docData.getDecimal("Kwota5")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota5").negate()));
                    aa_czeki = aa_czeki.add(createNumber(docData.getDecimal("Kwota4")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota4").negate()));
                    aa_bony = aa_bony.add(createNumber(docData.getDecimal("Kwota6")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota6").negate()));
                    aa_przelewy = aa_przelewy.add(createNumber(docData.getDecimal("Kwota11")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota11").negate()));
                    aa_innefplat = aa_innefplat.add(createNumber(docData.getDecimal("Kwota10")));
                    aa_gotowka = aa_gotowka.add(createNumber(docData.getDecimal("Kwota10").negate()));
                    break;
            }

            // Staged reversals are added to the stored reversal value and count, and are cleared
            // at the end of this path as well.
            aa_ww_stor = aa_ww_stor.add(serviceTaxTotal);
            aa_liczbaStorno += reversalCount;

            // Values go back to hundredths before formatting, matching the format the linked path
            // writes.
            aa_gotowka = aa_gotowka.moveDecimalPoint(2);
            aa_ww_anulowan = aa_ww_anulowan.moveDecimalPoint(2);
            aa_ww_stor = aa_ww_stor.moveDecimalPoint(2);
            aa_czeki = aa_czeki.moveDecimalPoint(2);
            aa_karty = aa_karty.moveDecimalPoint(2);
            aa_bony = aa_bony.moveDecimalPoint(2);
            aa_przelewy = aa_przelewy.moveDecimalPoint(2);
            aa_innefplat = aa_innefplat.moveDecimalPoint(2);
            aa_dodfplat = aa_dodfplat.moveDecimalPoint(2);

            //Zapisz stan kasy do bazy
            StateEntry stE;

            // Each tracked code is replaced by a fresh entry for thisDocId. Loaded codes not
            // listed here, such as the cashier details, stay in the map and are saved again
            // unchanged.
            stE = new StateEntry(thisDocId, "STAN_KASY_CZAS_ZAPISU_DO_BAZY",
                formatDateTime(currentTime.toPlainDate()));
            dane_kasy.put("STAN_KASY_CZAS_ZAPISU_DO_BAZY", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_BIEZ",
                formatDateTime(currentTime.toPlainDate()));
            dane_kasy.put("STAN_KASY_BIEZ", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_STANKASY",
                aa_gotowka.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_STANKASY", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_KARTY",
                aa_karty.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_KARTY", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_CZEKI",
                aa_czeki.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_CZEKI", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_BONY",
                aa_bony.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_BONY", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_PRZELEWY",
                aa_przelewy.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_PRZELEWY", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_DODFPLAT",
                aa_dodfplat.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_DODFPLAT", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_INNEFPLAT",
                aa_innefplat.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_INNEFPLAT", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_PARAGONOW",
                Integer.toString(aa_liczbaParagonow));
            dane_kasy.put("STAN_KASY_PARAGONOW", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_IL_PAR_ANULOWANYCH",
                Integer.toString(aa_liczbaAnulowanych_paragonow));
            dane_kasy.put("STAN_KASY_IL_PAR_ANULOWANYCH", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_WART_PAR_ANULOWANYCH",
                aa_ww_anulowan.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_WART_PAR_ANULOWANYCH", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_IL_STORNO",
                Integer.toString(aa_liczbaStorno));
            dane_kasy.put("STAN_KASY_IL_STORNO", stE);

            stE = new StateEntry(thisDocId, "STAN_KASY_WART_STORNO",
                aa_ww_stor.toStringFormatted("0.00"));
            dane_kasy.put("STAN_KASY_WART_STORNO", stE);

            // Unlike the linked path, every entry in the map is saved, whether or not it changed.
            Iterator it = dane_kasy.values().iterator();

            while (it.hasNext()) {
                stE = (StateEntry) it.next();

                // Any entry whose getDocId() is null gets thisDocId before it is saved.
                if (stE.getDocId() == null) {
                    stE.setDocId(Integer.valueOf(thisDocId));
                }

                stE.save(true, dbc, false);
            }

            // For a closing document the entries just saved are removed again, leaving no state
            // for thisDocId.
            if (typ == CashDeskDocType.sstZamkniecieZmiany) {
                CashDeskStateDao.deleteEntries(thisDocId, dbc, false);
            }

            // As in the linked path, staged reversals are cleared after being added to the stored
            // entries.
            serviceTaxTotal = ZERO;
            reversalCount = 0;
        }
    }

    /**
     * Adds additionalMinutes to the shift time held in the header's Opcja5 and stamps the header
     * with the current date and time. A missing or null Opcja5 counts as 0, so 90 stored plus 15
     * saves 105. A header with typdok 54 is always refused with a log message. Nothing is saved
     * when there is no linked cash-desk document.
     */
    public void updateShiftTime(int docId, int additionalMinutes, DbConnection dbc,
            AppLogger appLogger, int cashDeskId) throws ImportException {

        int paragon = -1;

        int cashDeskDocId = DocumentLookup.findCashDeskDocumentId(cashDeskId, docId, dbc, false);

        if (cashDeskDocId > 0) {
            DataRow docInfo = DocumentRepository.findHeader(cashDeskDocId, dbc, false);

            if (docInfo.getInteger("typdok").intValue() == 54) {
                logger.write(Level.INFO, "Nie mozna zmodyfikowa\u0107 dokumentu stanu zmiany kasjera "
                        + "poniewa\u017c powi\u0105zanie wskazuje na dokument zamkni\u0119cia "
                        + "a przys\u0142any dokument nie jest otwarciem zmiany");
                return;
            }

            ParamMap nameValuePairs = toRecord(docInfo);

            int totalzmianatime = 0;

            if (docInfo.has("Opcja5") && docInfo.getObject("Opcja5") != null) {
                totalzmianatime = docInfo.getInteger("Opcja5").intValue();
            }

            totalzmianatime += additionalMinutes;
            currentTime = DateFormatter.calendarDateNow();

            DateTime newdata = DateFormatter.dateTimeOf(currentTime.getCalendarYear(), currentTime.getMonthValue(), currentTime.getDayOfMonth());

            // Here "data" is stored as a Timestamp, while processCashDeskDocument stores
            // newdata.toPlainDate() directly.
            nameValuePairs.putValue("data", new Timestamp(newdata.toPlainDate().getTime()));
            // Same seconds-since-midnight encoding as in processCashDeskDocument, so both methods
            // leave Param3 comparable.
            nameValuePairs.putValue("Param3", new Integer(currentTime.getHour() * 3600 + currentTime.getMinute() * 60 + currentTime.getSecond()));
            nameValuePairs.putValue("Zmiana", currentTime.toPlainDate());
            nameValuePairs.putValue("Opcja5", Integer.valueOf(totalzmianatime));

            // zapisz biezacy czas zmiany
            DocumentRepository.saveKeepingNumber(nameValuePairs, "", dbc, "", false, appLogger);
        }
    }

    /**
     * Returns the entry to save for code, or null when nothing changed. A stored entry is updated
     * in place and returned only when its value differs ignoring case, so "NULL" and "null" count
     * as equal. A code with no stored entry gets a new entry without a document id, which callers
     * fill in before saving.
     */
    private StateEntry buildStateEntry(HashMap oldStates, String code, String newValue) {

        StateEntry st = (StateEntry) oldStates.get(code);
        StateEntry newStateEntry = null;

        if (st != null) {
            if (!st.getValue().equalsIgnoreCase(newValue)) {
                st.setValue(newValue);
                newStateEntry = st;
            }
        } else {
            newStateEntry = new StateEntry();
            newStateEntry.setCode(code);
            newStateEntry.setValue(newValue);
        }

        return newStateEntry;
    }

    /**
     * Builds a digits-only timestamp by joining the year as returned with the month, day, hour,
     * minute and second, each padded to two digits. Month 3 gives "03" and hour 9 gives "09"; no
     * separators are added.
     */
    private String formatDateTime(Date dataczas) {

        DateTime dt = DateFormatter.dateTimeOf(dataczas);

        String res = "" + dt.getCalendarYear();

        String data = "" + dt.getMonthValue();

        // Each of these parts has at most two digits, so a single leading zero is enough.
        if (data.length() < 2) {
            data = "0" + data;
        }

        res += data;
        data = "" + dt.getDayOfMonth();

        if (data.length() < 2) {
            data = "0" + data;
        }

        res += data;
        data = "" + dt.getHour();

        if (data.length() < 2) {
            data = "0" + data;
        }

        res += data;
        data = "" + dt.getMinute();

        if (data.length() < 2) {
            data = "0" + data;
        }

        res += data;
        data = "" + dt.getSecond();

        if (data.length() < 2) {
            data = "0" + data;
        }

        res += data;

        return res;
    }

    /**
     * Copies each field of the row into a new ParamMap under the same name, for the six handled
     * column types; fields of any other type are left out. IDENTIFIER values are stored as Integer
     * and DATE values as java.sql.Date, so a value of a different class fails the cast with
     * ClassCastException.
     */
    private ParamMap toRecord(DataRow row) {

        ParamMap f = new ParamMap();

        for (Iterator it = row.fieldIterator(); it.hasNext();) {
            DataField fld = (DataField) it.next();

            Object o = fld.getValue();
            ColumnType t = fld.getType();
            String n = fld.getName();

            if (t == ColumnType.BIGDECIMAL) {
                f.putValue(n, (BigDecimal) o);
            } else if (t == ColumnType.INTEGER) {
                f.putValue(n, (Integer) o);
            } else if (t == ColumnType.BOOLEAN) {
                f.putValue(n, (Boolean) o);
            } else if (t == ColumnType.DATE) {
                f.putValue(n, (java.sql.Date) o);
            } else if (t == ColumnType.STRING) {
                f.putValue(n, (String) o);
            } else if (t == ColumnType.IDENTIFIER) {
                f.putValue(n, (Integer) o);
            }
        }

        return f;
    }

    /**
     * Drains the cursor into a STRUCT list and releases it. A null cursor yields an empty list,
     * which callers treat as no stored currency rows, so postCurrencyAmounts then inserts every
     * foreign row.
     */
    private RecordList toStructList(RecordCursor rs) {

        RecordList dl = new DataList(ColumnType.STRUCT);

        if (rs != null) {
            while (rs.moveNext()) {
                dl.append(rs.getRow());
            }

            // The release comes only after every row has been appended, because the rows are read
            // from the open cursor.
            rs.release();
        }

        return dl;
    }
}
