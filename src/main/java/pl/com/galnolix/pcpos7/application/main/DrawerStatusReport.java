/*
 * Turns a cashier's shift figures into the fields of a printed drawer-status report. The
 * constructor reads a CashierReport2 and a CashierReport once. It formats amounts to two decimals
 * and stores single fields in one map keyed "section_field", while per-row data goes into lists
 * and arrays. A print engine then asks getRowCount how often each section repeats, getValue for
 * single fields and getIndexedValue for a row's fields, with the row passed as nSubSection. The
 * map is written only during construction, but the WZ, WZ type, WZPar, RW and courier sections
 * read the report again on each call.
 */
package pl.com.galnolix.pcpos7.application.main;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.galnolix.pos72db.BillTypeNames;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.PayTypeNames;
import unnamed.CashierReport;
import unnamed.CashierReport2;
import unnamed.Bill;
import unnamed.PaySubtypeTotal;
import unnamed.CashierSession;
import unnamed.PaymentLine;
import unnamed.PaymentType2;
import unnamed.DateTime;
import unnamed.DateFormatter;
import unnamed.PrintDataSource;
import unnamed.NamedAmount;

public class DrawerStatusReport implements PrintDataSource {

    /**
     * getRowCount and the invoice, bill and WZ type branches of getIndexedValue compare these
     * names ignoring case, but getValue joins the given section name into a map key with its exact
     * case, so a section named in another case still gets rows but no single values.
     */
    private String headerSection = "ds_DrawerStatusHeader";
    private String contentNormalSection = "ds_DrawerStatusContentNormal";
    private String currencyNativeHeaderSection = "ds_DrawerStatusContentCurrencyNativeHeader";
    private String currencyNativeItemsSection = "ds_DrawerStatusContentCurrencyNativeItems";
    private String currencyForeignSection = "ds_DrawerStatusContentCurrencyForeign";
    private String partialReceiveNativeHeaderSection = "ds_DrawerStatusContentPartialReceiveNativeHeader";
    private String partialReceiveNativeItemsSection = "ds_DrawerStatusContentPartialReceiveNativeItems";
    private String partialReceiveForeignSection = "ds_DrawerStatusContentPartialReceiveForeign";
    private String footerSection = "ds_DrawerStatusFooter";
    private String cashInByExtTypeItemsSection = "ds_DrawerStatusCashInByExtTypeItems";
    private String cashOutByExtTypeItemsSection = "ds_DrawerStatusCashOutByExtTypeItems";
    private String billByTypeItemsSection = "ds_DrawerStatusBillByTypeItems";
    private String billByTypeItemsHeaderSection = "ds_DrawerStatusBillByTypeItemsHeader";
    private String gastroSection = "ds_DrawerStatusGastro";
    private String invoiceCardSection = "ds_DrawerStatusInvoiceCard";
    private String invoiceCreditSection = "ds_DrawerStatusInvoiceCredit";
    private String invoiceMoneyTransferSection = "ds_DrawerStatusInvoiceMoneyTransfer";
    private String invoiceOtherSection = "ds_DrawerStatusInvoiceOther";
    private String wzSection = "ds_DrawerStatusWZ";
    private String wzTypeSection = "ds_DrawerStatusWZType";
    private String wzParSection = "ds_DrawerStatusWZPar";
    private String rwSection = "ds_DrawerStatusRW";
    private String courierPostSection = "ds_DrawerStatusCourierPost";
        
    /**
     * Maps "section_field" keys to strings already formatted for printing; getValue turns a
     * missing key into an empty string instead of null.
     */
    private HashMap values = new HashMap();

    /**
     * Rows in the order the session loops add them; an item section's row count is the list size,
     * and nSubSection indexes into it.
     */
    private List nativeCurrencyItems= new ArrayList();
    private List foreignCurrencyItems= new ArrayList();
    private List partialNativeItems= new ArrayList();
    private List partialForeignItems= new ArrayList();
    
    /**
     * Invoice totals for the money-transfer, other, card and credit payment types, fetched once in
     * the constructor; getIndexedValue reads each key as a String name and each value as an
     * INumber, and rows follow the map's iteration order.
     */
    private HashMap transferInvoices;
    private HashMap otherInvoices;
    private HashMap cardInvoices;
    private HashMap creditInvoices;

    /**
     * Only "en", in any case, switches pay-in and pay-out subtype names to the English table; any
     * other value uses PayTypeNames.getName.
     */
    private String language = "";

    /**
     * Assigned from the report after the first session loop; getRowCount and getIndexedValue read
     * their length, so the report has to return arrays, possibly empty, rather than null.
     */
    private PaySubtypeTotal[] payInSubtypes = null;
    private PaySubtypeTotal[] payOutSubtypes = null;
    private Bill[] billsByType = null;
    
    private int openTableCount = 0;
    private INumber openTablesValue = TNumbersFactory.ZERO;
    /**
     * Kept after construction because the WZ, WZ type, WZPar, RW and courier sections ask it for
     * counts and types on each print call.
     */
    private CashierReport2 report;

    /**
     * Fills all print data in one run: single fields first, then rows from each cashier session,
     * then the subtype and bill arrays, then the optional partial-pickup pass.
     */
    public DrawerStatusReport(CashierReport2 report, CashierReport cr, String language) {
        this.language = language;
        this.report = report;
        // One timestamp feeds both the short date in the header and the long date in the footer,
        // so the two always agree.
        DateTime dt = DateFormatter.now();
        // Till number and program version come from AppLauncher at construction and print in the
        // header and footer.
        int desk = AppLauncher.getPosConfig().getPosNumber();
        String program = AppLauncher.getVersion();

        openTableCount = report.getOpenBillCount();
        openTablesValue = report.getOpenBillValue();
        INumber vatSales = report.getVatInvoiceValue();
        INumber transferSales = report.getVatInvoiceTransferValue();
        INumber otherSales = report.getVatInvoiceOtherValue();
        INumber cardSales = report.getVatInvoiceCardValue();
        INumber vatCashSales;
        
        transferInvoices=report.getInvoiceTotals(PaymentType2.MONEY_TRANSFER);
        otherInvoices = report.getInvoiceTotals(PaymentType2.OTHER);
        cardInvoices=report.getInvoiceTotals(PaymentType2.CARD);
        creditInvoices=report.getInvoiceTotals(PaymentType2.CREDIT);

        // Cash share of VAT invoices is the total minus the transfer, card and other parts; for
        // example 1000.00 - 200.00 - 300.00 - 50.00 leaves 450.00.
        vatCashSales = vatSales.subtract(transferSales).subtract(cardSales).subtract(otherSales);

        // Counts are stored as plain integer strings and amounts through toStringFormatted with
        // the pattern "0.00".
        values.put(headerSection + "_uf_NazwiskoKasjera", cr.getCashierName());
        values.put(headerSection + "_uf_NumerKasjera", Integer.toString(cr.getCashierNumber()));
        values.put(headerSection + "_uf_NumerKasy", Integer.toString(desk));
        values.put(headerSection + "_uf_DataRaportuKrotka", dt.format("yyyy-MM-dd"));
        values.put(headerSection + "_uf_DataPoczatkuZmiany", cr.getShiftStart().format("yyyy-MM-dd HH:mm:ss"));

        values.put(contentNormalSection + "_uf_Utarg", cr.getTakings().toStringFormatted("0.00"));
        // Takings less returns, with returns taken from report rather than cr: takings 500.00 and
        // returns 20.00 give 480.00. cr.getTakingsWithoutReturns is stored separately under the
        // key ending _uf_Utarg_bez_zwrotow.
        values.put(contentNormalSection + "_uf_UtargBezZwrotow", cr.getTakings().subtract(report.getReturnsValue()).toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_Przychod", cr.getIncome().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_Rozchod", cr.getExpense().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_Wplaty", cr.getPayIns().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_Wyplaty", cr.getPayOuts().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WplatyZaRachunki", cr.getBillPayments().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_Utarg_bez_zwrotow", cr.getTakingsWithoutReturns().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_IloscWplatZaRachunki", Integer.toString(cr.getBillPaymentCount()));
        values.put(contentNormalSection + "_uf_WartoscWplatZaRachunki", cr.getBillPaymentValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_IloscSprzedanychPrepaid", Integer.toString(cr.getPrepaidSoldCount()));
        values.put(contentNormalSection + "_uf_WartoscSprzedanychPrepaid", cr.getPrepaidSoldValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_IloscAnulowanychParagonow", Integer.toString(cr.getCancelledReceiptCount()));
        values.put(contentNormalSection + "_uf_WartoscAnulowanychParagonow", cr.getCancelledReceiptValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscZwroconychOpakowan", cr.getReturnedPackagingValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscSprzedanychOpakowan", cr.getSoldPackagingValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscRabatowRazem", cr.getDiscountTotal().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscRabatowFaktury", cr.getInvoiceDiscountValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscRabatowParagony", cr.getReceiptDiscountValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_RabatyProcentoweParagony", cr.getReceiptPercentDiscounts().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_RabatyKwotoweParagony", cr.getReceiptAmountDiscounts().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_IloscStornowanychPozycji", Integer.toString(cr.getVoidedItemCount()));
        values.put(contentNormalSection + "_uf_WartoscStornowanychPozycji", cr.getVoidedItemValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_IloscParagonow", Integer.toString(cr.getReceiptCount()));
        values.put(contentNormalSection + "_uf_IloscOtwartychRachunkow", Integer.toString(openTableCount));
        values.put(contentNormalSection + "_uf_WartoscOtwartychRachunkow", openTablesValue.toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_IloscOtwarcSzuflady", String.valueOf(report.getDrawerOpenCount()));
        
        values.put(contentNormalSection + "uf_IloscOtwartychRachunkow", Integer.toString(report.getOpenBillCount()));
        values.put(contentNormalSection + "uf_WartoscOtwartychRachunkow", report.getOpenBillValue().toStringFormatted("0.00"));
        
        // Invoice totals come from report, while the payment-card and credit-card invoice values
        // come from cr.
        values.put(contentNormalSection + "_uf_IloscFakturVAT", String.valueOf(report.getVatInvoiceCount()));
        values.put(contentNormalSection + "_uf_WartoscFakturVAT", vatSales.toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscFakturVATGotowka", vatCashSales.toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscFakturVATKarta", cardSales.toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscFakturVATKartaPlatnicza", cr.getInvoicePaymentCardValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscFakturVATKartaKredytowa", cr.getInvoiceCreditCardValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscFakturVATPrzelewy", transferSales.toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscFakturVATInneFormyPlatn", otherSales.toStringFormatted("0.00"));

        //Wz
        values.put(wzSection + "_uf_IloscWZ", String.valueOf(report.getWzCount()));
        // The WZ, WZPar and RW figures are written both under their own sections and, further
        // down, under contentNormalSection, so either section in the layout can print them.
        values.put(wzSection + "_uf_WartoscWZ", report.getWzValue().toStringFormatted("0.00"));
        
        //WzPar
        values.put(wzParSection + "_uf_IloscWZPar", report.getWzParCount().toString());
        values.put(wzParSection + "_uf_WartoscWZPar", report.getWzParValue().toStringFormatted("0.00"));
        
        //Rw
        values.put(rwSection + "_uf_IloscRW", report.getRwCount().toString());
        values.put(rwSection + "_uf_WartoscRW", report.getRwValue().toStringFormatted("0.00"));
        
        values.put(contentNormalSection + "_uf_IloscWZ", String.valueOf(report.getWzCount()));
        values.put(contentNormalSection + "_uf_WartoscWZ", report.getWzValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscWZGotowka", report.getWzCashValue().toStringFormatted("0.00"));
        // Card total for WZ documents adds the payment-card and credit-card values, e.g. 120.00 +
        // 30.00 = 150.00; each part is also stored on its own.
        values.put(contentNormalSection + "_uf_WartoscWZKarta", report.getWzPaymentCardValue().add(report.getWzCreditCardValue()).toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscWZKartaPlatnicza", report.getWzPaymentCardValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscWZKartaKredytowa", report.getWzCreditCardValue().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_WartoscWZNieZaplacono", report.getWzUnpaidValue().toStringFormatted("0.00"));
        
         //WzPar
        values.put(contentNormalSection + "_uf_IloscWZPar", report.getWzParCount().toString());
        values.put(contentNormalSection + "_uf_WartoscWZPar", report.getWzParValue().toStringFormatted("0.00"));
        
        //Rw
        values.put(contentNormalSection + "_uf_IloscRW", report.getRwCount().toString());
        values.put(contentNormalSection + "_uf_WartoscRW", report.getRwValue().toStringFormatted("0.00"));

        //CourierPost
        values.put(contentNormalSection + "_uf_CourierPostOwnCount", report.getCourierPostOwnCount().toString());
        values.put(contentNormalSection + "_uf_CourierPostOwnTotal", report.getCourierPostOwnTotal().toStringFormatted("0.00"));
        values.put(contentNormalSection + "_uf_CourierPostForCustomerCount", report.getCourierPostForCustomerCount().toString());
        values.put(contentNormalSection + "_uf_CourierPostForCustomerTotal", report.getCourierPostForCustomerTotal().toStringFormatted("0.00"));
        // Stored through toString without the amount pattern; getRowCount also tests this value to
        // decide whether the courier section prints.
        values.put(contentNormalSection + "_uf_CourierPostPaidBefore", report.getCourierPostPaidBefore().toString());
                
        //Bills
        int billCount=0;
        INumber billValue=TNumbersFactory.ZERO;
        // Sums count and value over all bill types into one "count / value" line, e.g. types of 3
        // / 45.00 and 2 / 15.50 give "5 / 60.50".
        for (Bill bill : report.getBillsByType() ) {
            billCount += bill.getCount();
            billValue = billValue.add(bill.getValue());
        }
        values.put(billByTypeItemsHeaderSection + "_uf_BillCountTotalValue", billCount + " / " + billValue.toStringFormatted("0.00"));
         
        

        values.put(footerSection + "_uf_DataRaportuDluga", dt.format("yyyy-MM-dd HH:mm:ss"));
        values.put(footerSection + "_uf_WersjaProgramu", program);

        // Each session is split by currency: a non-default currency yields one foreign row per
        // session, while the default currency yields one native row per payment line. A
        // default-currency session with Cash 300.00 and Card 120.00 lines adds two native rows and
        // sets the header total to 420.00.
        for (int i = 0; i < report.getSessionCount(); i++) {
            CashierSession cs = report.getSession(i);
            if (!cs.getCurrency().isDefault()) {
                ForeignCurrencyRow row = new ForeignCurrencyRow(this);
                INumber totalForeign = TNumbersFactory.ZERO;
                // The break stops at the first CASH line, so the total equals that line's amount;
                // with no CASH line the total is formatted from ZERO and cash stays null, which
                // getIndexedValue then returns as is.
                for (int j = 0; j < cs.getLineCount(); j++) {
                    PaymentLine pl = cs.getLine(j);
                    if (pl.getPaymentForm().getType() == PaymentType2.CASH) {
                        INumber totalForeignCash = pl.getAmount();
                        row.cash = totalForeignCash.toStringFormatted("0.00");
                        totalForeign = totalForeign.add(totalForeignCash);
                        break;
                    }
                }
                // The row is listed before name and total are set; the list holds the same object,
                // so the later assignments still appear when printed.
                foreignCurrencyItems.add(row);
                row.name = cs.getCurrency().getName();
                row.total = totalForeign.toStringFormatted("0.00");
            } else {
                INumber totalPLN = TNumbersFactory.ZERO;
                // Every line counts toward the native total whatever its payment form, and each
                // line becomes its own row named after that form.
                for (int j = 0; j < cs.getLineCount(); j++) {
                    PaymentLine pl = cs.getLine(j);
                    NativeCurrencyRow row2 = new NativeCurrencyRow(this);
                    row2.name = pl.getPaymentForm().getName();
                    INumber natura = pl.getAmount();
                    row2.value = natura.toStringFormatted("0.00");
                    nativeCurrencyItems.add(row2);
                    totalPLN = totalPLN.add(natura);
                }
                // These keys are rewritten for each default-currency session, so with several such
                // sessions the header shows the last one's name and total while the item rows list
                // the lines of all of them.
                values.put(currencyNativeHeaderSection + "_uf_WalutaRodzimaNazwa", cs.getCurrency().getName());
                values.put(currencyNativeHeaderSection + "_uf_WalutaRodzimaSuma", totalPLN.toStringFormatted("0.00"));

            }

        }
        
        // Array references kept for the later print calls; the bill types were already summed
        // above from a separate getBillsByType call.
        payInSubtypes = report.getPayInSubtypes();
        payOutSubtypes = report.getPayOutSubtypes();
        billsByType = report.getBillsByType();
        
        // This second pass mirrors the one above but reads getPartialPickup. It tells sessions
        // apart by the currency code "PLN", compared case-insensitively, not by isNative. The two
        // partial lists stay empty while the flag is off.
        if (AppLauncher.isPartialReceiveEnabled()) {
            for (int i = 0; i < report.getSessionCount(); i++) {
                CashierSession cs = report.getSession(i);
                if (!cs.getCurrency().getCode().equalsIgnoreCase("PLN")) {
                    PartialForeignRow row = new PartialForeignRow(this);
                    INumber totalForeign = TNumbersFactory.ZERO;
                    for (int j = 0; j < cs.getLineCount(); j++) {
                        PaymentLine pl = cs.getLine(j);
                        if (pl.getPaymentForm().getType() == PaymentType2.CASH) {
                            INumber totalForeignCash = pl.getPartialPickup();
                            row.cash = totalForeignCash.toStringFormatted("0.00");
                            totalForeign = totalForeign.add(totalForeignCash);
                            break;
                        }
                    }
                    partialForeignItems.add(row);
                    row.name = cs.getCurrency().getName();
                    row.total = totalForeign.toStringFormatted("0.00");
                } else {
                    INumber totalPLN = TNumbersFactory.ZERO;
                    for (int j = 0; j < cs.getLineCount(); j++) {
                        PaymentLine pl = cs.getLine(j);
                        PartialNativeRow row2 = new PartialNativeRow(this);
                        row2.name = pl.getPaymentForm().getName();
                        INumber natura = pl.getPartialPickup();
                        row2.value = natura.toStringFormatted("0.00");
                        partialNativeItems.add(row2);
                        totalPLN = totalPLN.add(natura);
                    }
                    // As in the first pass, the last PLN session sets these keys. getRowCount
                    // shows this header whenever the flag is on, so with no PLN session its fields
                    // print as empty strings.
                    values.put(partialReceiveNativeHeaderSection + "_uf_OdbCzWalutaRodzimaNazwa", cs.getCurrency().getName());
                    values.put(partialReceiveNativeHeaderSection + "_uf_OdbCzWalutaRodzimaSuma", totalPLN.toStringFormatted("0.00"));
                }
            }
        }
    }

    /**
     * Looks up the key "section_field" as given, e.g. section ds_DrawerStatusFooter and field
     * uf_WersjaProgramu read "ds_DrawerStatusFooter_uf_WersjaProgramu"; unknown keys give ""
     * rather than null.
     */
    @Override
    public String getValue(String strSection, String strField) {
        String str = strSection + "_" + strField;
        String strValue = (String) values.get(str);
        if (strValue == null) {
            strValue = "";
        }
        return strValue;
    }

    @Override
    public String getIndexedValue(String strSection, int nSubSection, int nRow, String strField) {
        // Starts empty, so any field or index that no branch matches prints as an empty string.
        String strValue = "";
        // Rows of item sections are addressed by nSubSection, since getSegmentCount always returns 1;
        // nRow is never read. Field names are tested before the section name, so these fields
        // resolve the same in any section. An out-of-range index falls through to the later
        // branches and usually ends with "".
        if (strField.equals("uf_WalutaRodzimaSrodekPlatniczyNazwa") && (nSubSection < nativeCurrencyItems.size())) {
            strValue = ((NativeCurrencyRow) nativeCurrencyItems.get(nSubSection)).name;
        } else if (strField.equals("uf_WalutaRodzimaSrodekPlatniczyWartosc") && (nSubSection < nativeCurrencyItems.size())) {
            strValue = ((NativeCurrencyRow) nativeCurrencyItems.get(nSubSection)).value;
        } else if (strField.equals("uf_WalutaObcaNazwa") && (nSubSection < foreignCurrencyItems.size())) {
            strValue = ((ForeignCurrencyRow) foreignCurrencyItems.get(nSubSection)).name;
        } else if (strField.equals("uf_WalutaObcaSuma") && (nSubSection < foreignCurrencyItems.size())) {
            strValue = ((ForeignCurrencyRow) foreignCurrencyItems.get(nSubSection)).total;
        } else if (strField.equals("uf_WalutaObcaGotowka") && (nSubSection < foreignCurrencyItems.size())) {
            strValue = ((ForeignCurrencyRow) foreignCurrencyItems.get(nSubSection)).cash;
        } else if (strField.equals("uf_OdbCzWalutaRodzimaSrodekPlatniczyNazwa") && (nSubSection < partialNativeItems.size())) {
            strValue = ((PartialNativeRow) partialNativeItems.get(nSubSection)).name;
        } else if (strField.equals("uf_OdbCzWalutaRodzimaSrodekPlatniczyWartosc") && (nSubSection < partialNativeItems.size())) {
            strValue = ((PartialNativeRow) partialNativeItems.get(nSubSection)).value;
        } else if (strField.equals("uf_OdbCzWalutaObcaNazwa") && (nSubSection < partialForeignItems.size())) {
            strValue = ((PartialForeignRow) partialForeignItems.get(nSubSection)).name;
        } else if (strField.equals("uf_OdbCzWalutaObcaSuma") && (nSubSection < partialForeignItems.size())) {
            strValue = ((PartialForeignRow) partialForeignItems.get(nSubSection)).total;
        } else if (strField.equals("uf_OdbCzWalutaObcaGotowka") && (nSubSection < partialForeignItems.size())) {
            strValue = ((PartialForeignRow) partialForeignItems.get(nSubSection)).cash;
        } else if (strField.equals("uf_WplataWgPodtypuNazwa") && (nSubSection < payInSubtypes.length)) {
            if (language.equalsIgnoreCase("en")) {
                strValue = " - " + PayTypeNames.getEnglishName(payInSubtypes[nSubSection].getSubtype());
            } else {
                strValue = " - " + PayTypeNames.getName(payInSubtypes[nSubSection].getSubtype());
            }

        } else if (strField.equals("uf_WyplataWgPodtypuNazwa") && (nSubSection < payOutSubtypes.length)) {
            if (language.equalsIgnoreCase("en")) {
                strValue = " - " + PayTypeNames.getEnglishName(payOutSubtypes[nSubSection].getSubtype());
            } else {
                strValue = " - " + PayTypeNames.getName(payOutSubtypes[nSubSection].getSubtype());
            }
        } else if (strField.equals("uf_WplataWgPodtypuWartosc") && (nSubSection < payInSubtypes.length)) {
            // Prints "count / amount" for the subtype at this index, e.g. 4 pay-ins worth 250.00
            // give "4 / 250.00".
            strValue = Integer.toString(payInSubtypes[nSubSection].getCount()) + " / " + payInSubtypes[nSubSection].getValue().toStringFormatted("0.00");
        } else if (strField.equals("uf_WyplataWgPodtypuWartosc") && (nSubSection < payOutSubtypes.length)) {
            strValue = Integer.toString(payOutSubtypes[nSubSection].getCount()) + " / " + payOutSubtypes[nSubSection].getValue().toStringFormatted("0.00");
        }
        else if (strSection.equalsIgnoreCase(billByTypeItemsSection) && (nSubSection < billsByType.length)) {
            if (strField.equals("uf_BillByTypeName") && (nSubSection < billsByType.length)) {
                return "   - " + BillTypeNames.getName(billsByType[nSubSection].getType());
            }  else if (strField.equals("uf_BillByTypeValue") && (nSubSection < billsByType.length)) {
                return "     " + Integer.toString(billsByType[nSubSection].getCount()) + " / " + billsByType[nSubSection].getValue().toStringFormatted("0.00");
            } 
        }
        else if (strSection.equalsIgnoreCase(invoiceCardSection)) {
            int i=0;
            // Walks the entry set counting entries until it reaches nSubSection, so each lookup
            // costs up to one pass over the map; the name field returns the key and the value
            // field the formatted amount. Field names here match ignoring case, unlike the equals
            // tests above, and an index past the end returns "".
            for(Map.Entry e : (Set<Map.Entry>) cardInvoices.entrySet()) {
                if (i == nSubSection) {
                    if (strField.equalsIgnoreCase("uf_FakturaVATKartaNazwa")) {
                        return (String) e.getKey();
                    }
                    else 
                    if (strField.equalsIgnoreCase("uf_uf_FakturaVATKartaWartosc")) {
                        return ((INumber)e.getValue()).toStringFormatted("0.00");
                    }
                }
                ++i;
            }
            
        }
        else if (strSection.equalsIgnoreCase(invoiceCreditSection)) {
            int i=0;
            // Same counting walk as the card section, over the credit invoice totals.
            for(Map.Entry e : (Set<Map.Entry>) creditInvoices.entrySet()) {
                if (i == nSubSection) {
                    if (strField.equalsIgnoreCase("uf_FakturaVATKartaKredNazwa")) {
                        return (String) e.getKey();
                    }
                    else 
                    if (strField.equalsIgnoreCase("uf_uf_FakturaVATKartaKredWartosc")) {
                        return ((INumber)e.getValue()).toStringFormatted("0.00");
                    }
                }
                ++i;
            }
            
        }
        else if (strSection.equalsIgnoreCase(invoiceMoneyTransferSection)) {
            int i=0;
            // Same counting walk, over the money-transfer invoice totals.
            for(Map.Entry e : (Set<Map.Entry>) transferInvoices.entrySet()) {
                if (i == nSubSection) {
                    if (strField.equalsIgnoreCase("uf_FakturaVATPrzelewNazwa")) {
                        return (String) e.getKey();
                    }
                    else
                    if (strField.equalsIgnoreCase("uf_FakturaVATPrzelewWartosc")) {
                        return ((INumber)e.getValue()).toStringFormatted("0.00");
                    }
                }
                ++i;
            }
        }
        else if (strSection.equalsIgnoreCase(invoiceOtherSection)) {
            int i=0;
            // Same counting walk, over the other-payment invoice totals.
            for(Map.Entry e : (Set<Map.Entry>) otherInvoices.entrySet()) {
                if (i == nSubSection) {
                    if (strField.equalsIgnoreCase("uf_FakturaVATInneNazwa")) {
                        return (String) e.getKey();
                    }
                    else
                    if (strField.equalsIgnoreCase("uf_uf_FakturaVATInneWartosc")) {
                        return ((INumber)e.getValue()).toStringFormatted("0.00");
                    }
                }
                ++i;
            }
        }
        else if (strSection.equalsIgnoreCase(wzTypeSection)) {
            // report.getWzTypes() is fetched again on every call, not taken from a snapshot.
            // getRowCount reports one subsection per WZ type for this section.
            int i=0;
            // Walks to position nSubSection and returns that entry's name or formatted amount; an
            // index past the end leaves "".
            for(NamedAmount e : report.getWzTypes()) {
                if (i == nSubSection) {
                    if (strField.equalsIgnoreCase("uf_WZTypNazwa")) {
                        return e.getName();
                    }
                    else 
                    if (strField.equalsIgnoreCase("uf_uf_WZTypWartosc")) {
                        return e.getValue().toStringFormatted("0.00");
                    }
                }
                ++i;
            }
        } 
        else {

            // Fallback key puts the row index between section and field, e.g. section S, row 2,
            // field F reads "S_2_F"; a missing key prints as an empty string.
            String str = strSection + "_" + nSubSection + "_" + strField;

            strValue = (String) values.get(str);
            if (strValue == null) {
                strValue = "";
            }
        }

        return strValue;
    }

    /**
     * No field has an image; getObject forwards here, so it also returns null for every field.
     */
    public Image getFieldImage(String strSection, String strField) {
        return null;
    }

    /**
     * Tells the printer how many times each section repeats, and returning 0 drops a section from
     * the printout. Names are compared ignoring case.
     */
    @Override
    public int getRowCount(String strSection) {
        if (strSection.compareToIgnoreCase(headerSection) == 0) {
            return 1;
        }
        if (strSection.compareToIgnoreCase(contentNormalSection) == 0) {
            return 1;
        }
        if (strSection.compareToIgnoreCase(currencyNativeHeaderSection) == 0) {
            return 1;
        }
        if (strSection.compareToIgnoreCase(currencyNativeItemsSection) == 0) {
            return nativeCurrencyItems.size();
        }
        if (strSection.compareToIgnoreCase(currencyForeignSection) == 0) {
            return foreignCurrencyItems.size();
        }
        // The header depends only on the flag, not on whether a PLN session existed, while the
        // item sections follow their list sizes.
        if (strSection.compareToIgnoreCase(partialReceiveNativeHeaderSection) == 0) {
            if (AppLauncher.isPartialReceiveEnabled()) {
                return 1;
            } else {
                return 0;
            }
        }
        if (strSection.compareToIgnoreCase(partialReceiveNativeItemsSection) == 0) {
            return partialNativeItems.size();
        }
        if (strSection.compareToIgnoreCase(partialReceiveForeignSection) == 0) {
            return partialForeignItems.size();
        }
        if (strSection.compareToIgnoreCase(footerSection) == 0) {
            return 1;
        }
        if (strSection.compareToIgnoreCase(cashInByExtTypeItemsSection) == 0) {
            return payInSubtypes.length;
        }
        if (strSection.compareToIgnoreCase(cashOutByExtTypeItemsSection) == 0) {
            return payOutSubtypes.length;
        }
        if (strSection.compareToIgnoreCase(billByTypeItemsHeaderSection) == 0) {
            // The header prints once when at least one bill type exists, so with three types it
            // gives 1 and the item section gives 3.
            return (billsByType.length > 0)?1:0;
        }
        if (strSection.compareToIgnoreCase(billByTypeItemsSection) == 0) {
            return billsByType.length;
        }
        // Printed once only when AppLauncher reports gastro mode.
        if (strSection.compareToIgnoreCase(gastroSection) == 0) {
            return (AppLauncher.isGastro()) ? 1 : 0;
        }
        // One row per map entry, matching the entry walk in getIndexedValue.
        if (strSection.compareToIgnoreCase(invoiceCardSection) == 0) {
            return cardInvoices.size();
        }
        if (strSection.compareToIgnoreCase(invoiceCreditSection) == 0) {
            return creditInvoices.size();
        }
        if (strSection.compareToIgnoreCase(invoiceMoneyTransferSection) == 0) {
            return transferInvoices.size();
        }
        if (strSection.compareToIgnoreCase(invoiceOtherSection) == 0) {
            return otherInvoices.size();
        }
        if (strSection.compareToIgnoreCase(wzSection) == 0) {
            // The WZ, WZ type, WZPar, RW and courier sections query the report on each call. Each
            // shows only when its count is above zero; the WZ type section shows once per type.
            return (report.getWzCount() > 0) ? 1 : 0;
        }
        if (strSection.compareToIgnoreCase(wzTypeSection) == 0) {
            return report.getWzTypes().length;
        }
        if (strSection.compareToIgnoreCase(wzParSection) == 0) {
            return (report.getWzParCount().intValue() > 0) ? 1 : 0;
        }
        if (strSection.compareToIgnoreCase(rwSection) == 0) {
            return (report.getRwCount().intValue() > 0) ? 1 : 0;
        }
        if (strSection.compareToIgnoreCase(courierPostSection) == 0) {
            // Printed once when any of the three courier figures is above zero, e.g. no own or
            // customer parcels but a paid-before value of one still shows it.
            return (report.getCourierPostPaidBefore().intValue() > 0 || report.getCourierPostOwnCount().intValue() > 0 || report.getCourierPostForCustomerCount().intValue() > 0 ) ? 1 : 0;
        }
        
        // Any other section name, including one spelled differently from the fields above, prints
        // one row.
        return 1;
    }

    @Override
    public int getSegmentCount(String strSection) {
        return 1;
    }

    /**
     * Visibility is left to getRowCount, which returns 0 for sections that should not print.
     */
    @Override
    public boolean isVisible(String strSection) {
        return true;
    }

    @Override
    public Object getObject(String strSection, String strField) {
        return getFieldImage(strSection, strField);
    }
}
