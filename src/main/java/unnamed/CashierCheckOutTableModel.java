/*
 * Turns a CashierReport2 into a read-only table of label/value text rows and a CashierReport
 * summary, both built once in the constructor. populateRows first lays out per-session balance
 * sections, with base-currency sessions first, and computes takings, income and expenses. It then
 * appends rows for deposits, withdrawals, discounts, counters, VAT invoices and documents.
 * fillSummary runs next and copies those computed totals plus report figures into the summary, so
 * it depends on populateRows having run first. The table shows at most two columns, one per
 * non-blank title, and every cell is a String.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class CashierCheckOutTableModel extends AbstractTableModel {

    /**
     * Report rows in display order, each a ReportRow holding a label and a preformatted value;
     * filled only in populateRows.
     */
    private ArrayList rows = new ArrayList();
    private CashierReport2 report = null;
    private String nameColumnTitle = "";
    private String cashColumnTitle = "";
    private int columnCount = 0;
    /**
     * Maps a visible column index to what it shows; filled from index 0 upward, one slot per
     * non-blank column title.
     */
    private ColumnKind[] columnKinds = new ColumnKind[5];
    /**
     * Parallel to rowLabels: each session takes one header entry followed by one entry per line.
     */
    private String[] rowLabels = new String[0];
    private INumber[] rowValues = new INumber[0];
    /**
     * The four totals are computed in populateRows and later copied into the summary by
     * fillSummary.
     */
    private INumber takings = TNumbersFactory.ZERO;
    private INumber takingsWithoutReturns = TNumbersFactory.ZERO;
    private INumber income = TNumbersFactory.ZERO;
    private INumber expenses = TNumbersFactory.ZERO;
    private CashierReport summary;

    public CashierCheckOutTableModel(CashierReport2 report, String nameColumnTitle, String cashColumnTitle){
        // Slots default to NONE so a column not claimed by a title yields "" in getValueAt and
        // getColumnName, since no switch case matches.
        columnKinds[0] = ColumnKind.NONE;
        columnKinds[1] = ColumnKind.NONE;

        this.report = report;
        this.nameColumnTitle = nameColumnTitle;
        this.cashColumnTitle = cashColumnTitle;

        // Order matters: fillSummary reads the takings, income and expense fields set in
        // populateRows.
        populateRows();
        fillSummary();
    }

    private void populateRows() {
        // Starts at the session count to reserve one header entry per session, then adds each
        // session's line count; for example, two sessions with 3 and 1 lines give 2 + 4 = 6
        // entries.
        int labelCount = report.getSessionCount();
        for (int sessionIndex = 0; sessionIndex < report.getSessionCount(); sessionIndex++) {
            labelCount += report.getSession(sessionIndex).getLineCount();
        }
        rowLabels = new String[labelCount];
        rowValues = new INumber[labelCount];
        // Shared by both passes, so foreign-currency sections are written directly after the
        // base-currency ones.
        int rowIndex = 0;

        // najpierw kasy w walucie podstawowej, potem pozostale
        for (int sessionIndex = 0; sessionIndex < report.getSessionCount(); sessionIndex++) {
            if (report.getSession(sessionIndex).getCurrency().isDefault()) {
                // nazwa sesji kasy
                rowLabels[rowIndex] = Messages2.getBundle().getString("TCashierCheckOutTableModel.Stan_kasy") + report.getSession(sessionIndex).getCurrency().getName();
                // The header index is remembered so the session subtotal can be written back into
                // it after its lines are summed.
                int headerIndex = rowIndex;
                INumber subtotal = TNumbersFactory.ZERO;
                rowIndex++;
                // operacje kasowe
                for (int lineIndex = 0; lineIndex < report.getSession(sessionIndex).getLineCount(); lineIndex++) {
                    // nazwa operacji
                    rowLabels[rowIndex] = "   " + report.getSession(sessionIndex).getLine(lineIndex).getPaymentForm().getName();
                    // Money-transfer and other payment forms get an extra suffix on their label.
                    if (report.getSession(sessionIndex).getLine(lineIndex).getPaymentForm().getType() == PaymentType2.MONEY_TRANSFER || report.getSession(sessionIndex).getLine(lineIndex).getPaymentForm().getType() == PaymentType2.OTHER) {
                        rowLabels[rowIndex] += " (paragony + FV zapl.)";
                    }
                    // wartosc operacji
                    rowValues[rowIndex] = report.getSession(sessionIndex).getLine(lineIndex).getBalance();
                    // The subtotal adds balances in the session's own currency, without
                    // conversion; balances of 100.00 and 25.50 give a header value of 125.50.
                    subtotal = subtotal.add(report.getSession(sessionIndex).getLine(lineIndex).getBalance());
                    rowIndex++;
                }
                rowValues[headerIndex] = subtotal;
            }
        }
        for (int sessionIndex = 0; sessionIndex < report.getSessionCount(); sessionIndex++) {
            // The second pass takes exactly the sessions the first skipped. Each session writes 1
            // + lineCount entries, so together the two passes fill all labelCount slots.
            if (!report.getSession(sessionIndex).getCurrency().isDefault()) {
                // nazwa sesji kasy
                rowLabels[rowIndex] = Messages2.getBundle().getString("TCashierCheckOutTableModel.Stan_kasy") + report.getSession(sessionIndex).getCurrency().getName();
                int headerIndex = rowIndex;
                INumber subtotal = TNumbersFactory.ZERO;
                rowIndex++;
                // operacje kasowe
                for (int lineIndex = 0; lineIndex < report.getSession(sessionIndex).getLineCount(); lineIndex++) {
                    // nazwa operacji
                    rowLabels[rowIndex] = "   " + report.getSession(sessionIndex).getLine(lineIndex).getPaymentForm().getName();
                    if (report.getSession(sessionIndex).getLine(lineIndex).getPaymentForm().getType() == PaymentType2.MONEY_TRANSFER || report.getSession(sessionIndex).getLine(lineIndex).getPaymentForm().getType() == PaymentType2.OTHER) {
                        rowLabels[rowIndex] += " (paragony + FV zapl.)";
                    }
                    // wartosc operacji
                    rowValues[rowIndex] = report.getSession(sessionIndex).getLine(lineIndex).getBalance();
                    subtotal = subtotal.add(report.getSession(sessionIndex).getLine(lineIndex).getBalance());
                    rowIndex++;
                }
                rowValues[headerIndex] = subtotal;
            }
        }
        // Columns are assigned in fixed order, name first, then cash. With a blank name title and
        // a cash title, columnCount becomes 1 and column 0 shows values.
        columnCount = 0;
        if (nameColumnTitle.trim().length() > 0) {
            columnKinds[columnCount] = ColumnKind.NAME;
            columnCount++;
        }
        if (cashColumnTitle.trim().length() > 0) {
            columnKinds[columnCount] = ColumnKind.CASH;
            columnCount++;
        }

        //utarg
        this.takings = calculateTakings();
        // przychod
        income = calculateIncome();
        // rozchod
        expenses = calculateExpenses();
        // utarg bez zwrotow
        takingsWithoutReturns = calculateTakingsWithoutReturns();
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Utarg"), takings.toStringFormatted("0.00")));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Przychod"), income.toStringFormatted("0.00")));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Rozchod"), expenses.toStringFormatted("0.00")));
            // The deposit figure is the sum of regular and additional deposits; fillSummary stores
            // the same sum.
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wplaty"), report.getDeposits().add(report.getAdditionalDeposits()).toStringFormatted("0.00")));
            PaySubtypeTotal[] incomeTotals = report.getPayInSubtypes();
            for (int i = 0; i < incomeTotals.length; i++) {
                String subtypeDescription = "";
                // English subtype names are used only for EN operators; every other language falls
                // back to the default names.
                switch (report.getOperator().getLanguage()) {
                    case EN:
                        subtypeDescription = PayTypeNames.getEnglishName(incomeTotals[i].getSubtype());
                        break;
                    default:
                        subtypeDescription = PayTypeNames.getName(incomeTotals[i].getSubtype());
                        break;
                }
                // The value cell reads "count / value"; a count of 3 and a value of 150 give "3 /
                // 150.00".
                rows.add(new ReportRow(this, "   - " + subtypeDescription, Integer.toString(incomeTotals[i].getCount()) + " / " + incomeTotals[i].getValue().toStringFormatted("0.00")));
            }
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wyplaty"), report.getWithdrawals().toStringFormatted("0.00")));
            PaySubtypeTotal[] expenseTotals = report.getPayOutSubtypes();
            for (int i = 0; i < expenseTotals.length; i++) {
                String subtypeDescription = "";
                switch (report.getOperator().getLanguage()) {
                    case EN:
                        subtypeDescription = PayTypeNames.getEnglishName(expenseTotals[i].getSubtype());
                        break;
                    default:
                        subtypeDescription = PayTypeNames.getName(expenseTotals[i].getSubtype());
                        break;
                }
                rows.add(new ReportRow(this, "   - " + subtypeDescription, Integer.toString(expenseTotals[i].getCount()) + " / " + expenseTotals[i].getValue().toStringFormatted("0.00")));
            }
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Utarg_bez_zwrotow"), takingsWithoutReturns.toStringFormatted("0.00")));

            // pusty wiersz
            rows.add(new ReportRow(this, "", ""));
        // Copies the per-session sections prepared above, formatting each balance or subtotal to
        // two decimals.
        for (int i = 0; i < rowLabels.length; i++) {
                rows.add(new ReportRow(this, rowLabels[i], rowValues[i].toStringFormatted("0.00")));
        }
        // odbiory czesciowe
        if (AppLauncher.isPartialPickupsEnabled()){
            // A blank separator is added, then one partial-pickup block per session, base currency
            // first. Each block starts with a header row whose value is empty.
            rows.add(new ReportRow(this, "", ""));
            int sessionsCount = report.getSessionCount();
            for (int i = 0; i < sessionsCount; i++) {
                CashierSession session = report.getSession(i);
                if (session.getCurrency().isDefault()) {
                    rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Odbiory_czesciowe") + ": " + session.getCurrency().getName(), ""));
                    for (int k = 0; k < session.getLineCount(); k++) {
                        rows.add(new ReportRow(this, "   " + session.getLine(k).getPaymentForm().getName(), session.getLine(k).getPartialPickup().toStringFormatted("0.00")));
                    }
                }
            }
            for (int i = 0; i < sessionsCount; i++) {
                CashierSession session = report.getSession(i);
                if (!session.getCurrency().isDefault()) {
                    rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Odbiory_czesciowe") + ": " + session.getCurrency().getName(), ""));
                    for (int k = 0; k < session.getLineCount(); k++) {
                        rows.add(new ReportRow(this, "   " + session.getLine(k).getPaymentForm().getName(), session.getLine(k).getPartialPickup().toStringFormatted("0.00")));
                    }
                }
            }
        }

        // A blank separator row is added before the counters and document sections.
        rows.add(new ReportRow(this, "", ""));



            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_sprzedanych_PrePaid"), Integer.toString(report.getPrepaidSoldCount())));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_sprzedanych_PrePaid"), report.getPrepaidSoldValue().toStringFormatted("0.00")));

            // podsumowanie wartości rachunków
            if (report.getBillsByType().length > 0) {
                // A combined count and value across all bill kinds is shown first, then one row
                // per kind; kinds with 2 / 10.00 and 1 / 5.00 give "3 / 15.00".
                int ilosc = 0;
                INumber wartosc = TNumbersFactory.ZERO;
                for (Bill bill : report.getBillsByType()) {
                    ilosc += bill.getCount();
                    wartosc = wartosc.add(bill.getValue());
                }
                rows.add(new ReportRow(this, "Rachunki (ilość / wartość)", ilosc + " / " + wartosc.toStringFormatted("0.00")));
                for (Bill bill : report.getBillsByType()) {
                    rows.add(new ReportRow(this, " - " + pl.com.galnolix.pos72db.BillTypeNames.getName(bill.getKind()), bill.getCount() + " / " + bill.getValue().toStringFormatted("0.00")));
                }
            }
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_anulowanych_paragonow"), Integer.toString(report.getCancelledReceiptCount())));
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_anulowanych_paragonow"), report.getCancelledReceiptValue().toStringFormatted("0.00")));
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_zwroconych_opakowan"), report.getReturnedPackagingValue().toStringFormatted("0.00")));
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_sprzedanych_opakowan"), report.getSoldPackagingValue().toStringFormatted("0.00")));
        // The total adds receipt and invoice discounts. The deeper-indented rows after it split
        // receipt discounts into percent and amount parts.
        INumber totalDiscounts = report.getReceiptDiscountValue().add(report.getInvoiceDiscountValue());
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_rabatow_razem"), totalDiscounts.toStringFormatted("0.00")));
        rows.add(new ReportRow(this, "   - " + Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_rabatow_paragony"), report.getReceiptDiscountValue().toStringFormatted("0.00")));
        rows.add(new ReportRow(this, "        " + Messages2.getBundle().getString("TCashierCheckOutTableModel.rabaty_procentowe"), report.getPercentDiscountValue().toStringFormatted("0.00")));
        rows.add(new ReportRow(this, "        " + Messages2.getBundle().getString("TCashierCheckOutTableModel.rabaty_kwotowe"), report.getAmountDiscountValue().toStringFormatted("0.00")));
        rows.add(new ReportRow(this, "   - " + Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_rabatow_faktury"), report.getInvoiceDiscountValue().toStringFormatted("0.00")));

        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_stornowanych_pozycji"), Integer.toString(report.getVoidedItemCount())));
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_stornowanych_pozycji"), report.getVoidedItemValue().toStringFormatted("0.00")));
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_paragonow"), Integer.toString(report.getReceiptCount())));
        rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_otwarc_szuflady"), Integer.toString(report.getDrawerOpenCount())));
        // These rows appear only when the open-bills feature is enabled in AppLauncher.
        if (AppLauncher.isOpenBillsEnabled() == true){
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_otwartych_rachunkow"), Integer.toString(report.getOpenBillCount())));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_otwartych_rachunkow"), report.getOpenBillValue().toStringFormatted("0.00")));
        }
        // FAKTURY VAT
        rows.add(new ReportRow(this, "Ilość faktur VAT", String.valueOf(report.getVatInvoiceCount())));
        // fakturowane wg typow platnosci
        INumber vatInvoiceTotal = report.getVatInvoiceValue();
        // The cash share is not read from the report but derived as total minus transfer, card and
        // other; with 1000, 300, 200 and 50 it is 450.
        INumber vatInvoicesByTransfer = report.getVatInvoiceTransferValue();
        INumber vatInvoicesByOther = report.getVatInvoiceOtherValue();
        INumber vatInvoicesByCard = report.getVatInvoiceCardValue();
        // Each map pairs a payment-form name (String key) with an INumber total. HashMap gives no
        // fixed order, so the order of the sub-rows may vary.
        HashMap transferPayments = report.getInvoiceTotals(PaymentType2.MONEY_TRANSFER);
        HashMap otherPayments = report.getInvoiceTotals(PaymentType2.OTHER);
        HashMap cardPayments = report.getInvoiceTotals(PaymentType2.CARD);
        HashMap creditPayments = report.getInvoiceTotals(PaymentType2.CREDIT);
        INumber vatInvoicesByCash = vatInvoiceTotal.subtract(vatInvoicesByTransfer).subtract(vatInvoicesByCard).subtract(vatInvoicesByOther);
        rows.add(new ReportRow(this, "Wartość faktur VAT ", vatInvoiceTotal.toStringFormatted("0.00")));
        rows.add(new ReportRow(this, "  - zapłaconych gotówką", vatInvoicesByCash.toStringFormatted("0.00")));
        rows.add(new ReportRow(this, "  - zapłaconych kartą", vatInvoicesByCard.toStringFormatted("0.00")));
        if (cardPayments.size() > 0){
            Iterator i = cardPayments.entrySet().iterator();
            while (i.hasNext()){
                Map.Entry e = (Map.Entry) i.next();
                rows.add(new ReportRow(this, "      - " + (String) e.getKey(), ((INumber) e.getValue()).toStringFormatted("0.00")));

            }
        }
        // Credit totals are listed right after the card entries, under the card heading, with no
        // heading of their own.
        if (creditPayments.size() > 0){
            Iterator i = creditPayments.entrySet().iterator();
            while (i.hasNext()){
                Map.Entry e = (Map.Entry) i.next();
                rows.add(new ReportRow(this, "      - " + (String) e.getKey(), ((INumber) e.getValue()).toStringFormatted("0.00")));

            }
        }
        rows.add(new ReportRow(this, "  - płatnych przelewem", vatInvoicesByTransfer.toStringFormatted("0.00")));
        if (transferPayments.size() > 0){
            Iterator i = transferPayments.entrySet().iterator();
            while (i.hasNext()){
                Map.Entry e = (Map.Entry) i.next();
                rows.add(new ReportRow(this, "      - " + (String) e.getKey(), ((INumber) e.getValue()).toStringFormatted("0.00")));
            }
        }
        rows.add(new ReportRow(this, "  - płatnych inną formą płatności", vatInvoicesByOther.toStringFormatted("0.00")));
        if (otherPayments.size() > 0){
            Iterator i = otherPayments.entrySet().iterator();
            while (i.hasNext()){
                Map.Entry e = (Map.Entry) i.next();
                rows.add(new ReportRow(this, "      - " + (String) e.getKey(), ((INumber) e.getValue()).toStringFormatted("0.00")));
            }
        }

        // WZ
        if (report.getWzCount() > 0){
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_WZ"), Integer.toString(report.getWzCount())));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_WZ"), report.getWzValue().toStringFormatted("0.00")));
            for (NamedAmount val : report.getWzTypes()){
                rows.add(new ReportRow(this, val.getName(), val.getAmount().toStringFormatted("0.00")));
            }
        }
        // WZPar
        if (report.getWzParCount().intValue() > 0){
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_WZPar"), Integer.toString(report.getWzParCount().intValue())));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_WZPar"), report.getWzParValue().toStringFormatted("0.00")));
        }
        // RW
        if (report.getRwCount().intValue() > 0){
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_RW"), Integer.toString(report.getRwCount().intValue())));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_RW"), report.getRwValue().toStringFormatted("0.00")));
        }

        // Prepaid courier shipments show a count only, with no value row.
        if (report.getCourierPostPaidBefore().intValue() > 0){
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_nadanych_przesylek_oplaconych"), Integer.toString(report.getCourierPostPaidBefore().intValue())));
        }
        if (report.getCourierPostOwnCount().intValue() > 0){
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_przesylek_wlasnych"), Integer.toString(report.getCourierPostOwnCount().intValue())));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_przesylek_wlasnych"), report.getCourierPostOwnTotal().toStringFormatted("0.00")));
        }
        if (report.getCourierPostForCustomerCount().intValue() > 0){
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Ilosc_przesylek_dla_klientow_zewn"), Integer.toString(report.getCourierPostForCustomerCount().intValue())));
            rows.add(new ReportRow(this, Messages2.getBundle().getString("TCashierCheckOutTableModel.Wartosc_przesylek_dla_klientow_zewn"), report.getCourierPostForCustomerTotal().toStringFormatted("0.00")));
        }
    }

    /**
     * Adds the sales value of every line of every session. Non-base currencies are converted at
     * the currency's exchange rate, as in calculateIncome.
     */
    private INumber calculateSalesTotal() {
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < report.getSessionCount(); i++) {
            CashierSession cashierSession = report.getSession(i);
            for (int k = 0; k < cashierSession.getLineCount(); k++) {
                PaymentLine paymentLine = cashierSession.getLine(k);
                // Foreign amounts are rounded to two decimals per line before adding, so the total
                // can differ from rounding the sum; for example, 10.01 at rate 4.3 gives 43.043,
                // which becomes 43.04.
                total = total.add(cashierSession.getCurrency().isDefault() ? paymentLine.getSalesValue()
                        : paymentLine.getSalesValue().multiply(cashierSession.getCurrency().getExchangeRate()).round(2));
            }
        }
        return total;
    }

    private INumber calculateIncome() {
        // For base-currency sessions, each line adds income minus refunds. Cash lines also add
        // deposit, transfer-in and other income, and card or credit lines add non-cash income. For
        // other currencies, only income, refunds, cash deposit and cash transfer-in are converted
        // and counted.
        INumber total = TNumbersFactory.ZERO;
        for (int i = 0; i < report.getSessionCount(); i++) {
            CashierSession cashierSession = report.getSession(i);
            if (cashierSession.getCurrency().isDefault()) {
                for (int k = 0; k < cashierSession.getLineCount(); k++) {
                    PaymentLine paymentLine = cashierSession.getLine(k);
                    total = total.add(paymentLine.getIncome()).subtract(paymentLine.getRefunds());
                    if (paymentLine.getPaymentForm().getType() == PaymentType2.CASH) {
                        total = total.add(paymentLine.getCashDeposit()).add(paymentLine.getCashTransferIn()).add(paymentLine.getCashOtherIncome());
                    } else if (paymentLine.getPaymentForm().getType() == PaymentType2.CARD || paymentLine.getPaymentForm().getType() == PaymentType2.CREDIT) {
                        total = total.add(paymentLine.getNonCashIncome());
                    }
                }
            } else {
                // kwoty przeliczane kursem waluty kasy
                for (int k = 0; k < cashierSession.getLineCount(); k++) {
                    PaymentLine paymentLine = cashierSession.getLine(k);
                    // Each term is converted at the session's exchange rate and rounded
                    // separately; an income of 100.00 at rate 4.25 adds 425.00.
                    total = total.add(paymentLine.getIncome().multiply(cashierSession.getCurrency().getExchangeRate()).round(2)).subtract(paymentLine.getRefunds().multiply(cashierSession.getCurrency().getExchangeRate()).round(2));
                    if (paymentLine.getPaymentForm().getType() == PaymentType2.CASH) {
                        total = total.add(paymentLine.getCashDeposit().multiply(cashierSession.getCurrency().getExchangeRate()).round(2)).add(paymentLine.getCashTransferIn().multiply(cashierSession.getCurrency().getExchangeRate()).round(2));
                    }
                }
            }
        }
        // The returned packaging value is added once, after all sessions, in the base currency.
        total = total.add(report.getReturnedPackagingValue());
        return total;
    }

    private INumber calculateExpenses() {
        // Only cash payment lines contribute: withdrawal, transfer-out, other expense, payment and
        // expense. For foreign sessions, each of these is converted and rounded separately.
        INumber total = TNumbersFactory.ZERO;
        int sessionCount = report.getSessionCount();
        for (int i = 0; i < sessionCount; i++) {
            CashierSession cashierSession = report.getSession(i);
            if (cashierSession.getCurrency().isDefault()) {
                for (int k = 0; k < cashierSession.getLineCount(); k++) {
                    PaymentLine paymentLine = cashierSession.getLine(k);
                    if (paymentLine.getPaymentForm().getType() == PaymentType2.CASH) {
                        total = total.add(paymentLine.getCashWithdrawal()).add(paymentLine.getCashTransferOut()).add(paymentLine.getCashOtherExpense()).add(paymentLine.getCashPayment()).add(paymentLine.getCashExpense());
                    }
                }
            } else {
                for (int k = 0; k < cashierSession.getLineCount(); k++) {
                    PaymentLine paymentLine = cashierSession.getLine(k);
                    if (paymentLine.getPaymentForm().getType() == PaymentType2.CASH) {
                        total = total.add(paymentLine.getCashWithdrawal().multiply(cashierSession.getCurrency().getExchangeRate()).round(2)).add(paymentLine.getCashTransferOut().multiply(cashierSession.getCurrency().getExchangeRate()).round(2)).add(paymentLine.getCashOtherExpense().multiply(cashierSession.getCurrency().getExchangeRate()).round(2)).add(paymentLine.getCashPayment().multiply(cashierSession.getCurrency().getExchangeRate()).round(2)).add(paymentLine.getCashExpense().multiply(cashierSession.getCurrency().getExchangeRate()).round(2));
                    }
                }
            }
        }
        // The returned packaging value is added here as well as in calculateIncome.
        total = total.add(report.getReturnedPackagingValue());
        return total;
    }

    private INumber calculateTakingsWithoutReturns() {
        // Depends on takings already being set; takings of 500 with returns of 20 give 480.
        return takings.subtract(report.getReturnsValue());
    }

    private INumber calculateTakings() {
        // Takings come straight from the report and are not derived from the session lines.
        return report.getTakings();
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // getValueAt always returns a String, so both branches give String.class.
        if (getRowCount() > 0) {
            return getValueAt(0, columnIndex).getClass();
        } else {
            return new String().getClass();
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        String result = "";
        // Row indexes outside the list yield "" instead of throwing.
        if ((rowIndex >= 0) && (rowIndex < rows.size())) {
            ReportRow row = (ReportRow) rows.get(rowIndex);
            switch (columnKinds[columnIndex]) {
                case NAME:
                    result = row.label;
                    break;
                case CASH:
                    result = row.value;
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Each call also notifies listeners that the cell changed; no cell is ever editable.
        this.fireTableCellUpdated(rowIndex, columnIndex);
        return false;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // No value is stored; the call only fires an update event for the cell.
        this.fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public String getColumnName(int columnIndex) {
        // NONE columns get an empty header.
        String result = "";
        switch (columnKinds[columnIndex]) {
            case NAME:
                result = nameColumnTitle;
                break;
            case CASH:
                result = cashColumnTitle;
                break;
        }
        return result;
    }

    /**
     * @return the summary
     */
    public CashierReport getSummary() {
        // Built once in the constructor by fillSummary; each call returns the same object.
        return summary;
    }

    /**
     * Must run after populateRows, because takings, income, expenses and takingsWithoutReturns are
     * copied from fields it sets.
     */
    private void fillSummary() {
        summary = SummaryFactory.createSummary();
        // A missing operator or a null name both become an empty string.
        String userName = report.getOperator() != null ? report.getOperator().getName() : "";
        if (userName == null) {
            userName = "";
        }
        summary.setOperatorName(userName);
        int userId;
        try {
            // -1 stands in when there is no operator or when reading the id throws
            // OperatorException.
            userId = report.getOperator() != null ? report.getOperator().getId() : -1;
        } catch (OperatorException e) {
            userId = -1;
        }
        summary.setOperatorId(userId);
        summary.setCheckOutDate(report.getCheckOutDate());
        //utarg
        summary.setTakings(takings);
        summary.setTakingsWithoutReturns(takingsWithoutReturns);
        // przychod
        summary.setIncome(this.income);
        // rozchod
        summary.setExpenses(expenses);
        // wplaty/wyplaty
        summary.setDeposits(report.getDeposits().add(report.getAdditionalDeposits()));
        summary.setWithdrawals(report.getWithdrawals());
        // The stored sales total is used when the report has one; otherwise it is summed from
        // session lines. The same choice is repeated for the sales value, so the sum is computed
        // twice when nothing is stored.
        summary.setSalesTotal(report.hasStoredSalesTotal()?report.getStoredSalesTotal():calculateSalesTotal());
        summary.setSalesSummary(report.getSalesSummary());
        if (report.hasStoredSalesTotal()) {
            summary.setSalesValue(report.getStoredSalesTotal());
        } else {
            summary.setSalesValue(calculateSalesTotal());
        }

        summary.setPrepaidSoldCount(report.getPrepaidSoldCount());
        summary.setPrepaidSoldValue(report.getPrepaidSoldValue());
        // ilosc anulowanych
        summary.setCancelledReceiptCount(report.getCancelledReceiptCount());
        // wartos anulowanych
        summary.setCancelledReceiptValue(report.getCancelledReceiptValue());
        // wartosc zwrotow opakowan
        summary.setReturnedPackagingValue(report.getReturnedPackagingValue());
        // wartosc sprzedanych opakowan
        summary.setSoldPackagingValue(report.getSoldPackagingValue());
        // wartosc rabatow na fakturach
        summary.setInvoiceDiscountValue(report.getInvoiceDiscountValue());
        // wartosc rabatow na paragonach
        summary.setReceiptDiscountValue(report.getReceiptDiscountValue());
        summary.setPercentDiscountValue(report.getPercentDiscountValue());
        summary.setAmountDiscountValue(report.getAmountDiscountValue());
        // ilosc pozycji stornowanych
        summary.setVoidedItemCount(report.getVoidedItemCount());
        // wartosc pozycji stornowanych
        summary.setVoidedItemValue(report.getVoidedItemValue());
        // ilosc paragonow
        summary.setReceiptCount(report.getReceiptCount());
        // ilosc otwarc szuflady
        summary.setDrawerOpenCount(report.getDrawerOpenCount());
        // sprzedaz ilosc faktur
        summary.setVatInvoiceCount(report.getVatInvoiceCount());
        // sprzedaz wartosc faktur
        INumber vatInvoiceTotal = report.getVatInvoiceValue();
        INumber vatInvoicesByTransfer = report.getVatInvoiceTransferValue();
        INumber vatInvoicesByOther = report.getVatInvoiceOtherValue();
        INumber vatInvoicesByCard = report.getVatInvoiceCardValue();
        INumber vatInvoicesFourth = report.getVatInvoiceFourthValue();
        INumber vatInvoicesFifth = report.getVatInvoiceFifthValue();
        // The cash value is derived as in the table. The fourth and fifth values are copied as
        // they are and take no part in it.
        INumber vatInvoicesByCash = vatInvoiceTotal.subtract(vatInvoicesByTransfer).subtract(vatInvoicesByCard).subtract(vatInvoicesByOther);
        summary.setVatInvoiceValue(vatInvoiceTotal);
        summary.setVatInvoiceCashValue(vatInvoicesByCash);
        summary.setVatInvoiceCardValue(vatInvoicesByCard);
        summary.setVatInvoiceFourthValue(vatInvoicesFourth);
        summary.setVatInvoiceFifthValue(vatInvoicesFifth);
        summary.setVatInvoiceTransferValue(vatInvoicesByTransfer);
        summary.setVatInvoiceOtherValue(vatInvoicesByOther);
    }
}
