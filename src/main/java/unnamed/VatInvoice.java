/*
 * Gathers a sale document and its parties into the data a VAT invoice printout reads. The
 * constructor does the one-time work: it splits the items that include VAT into product lines and
 * package lines, adds up the package amounts, and builds the reference-number text. Everything
 * else is read from the document on each call. Payment getters walk the document's payment groups
 * and entries, total getters walk its VAT summary rows, and each call for the seller, buyer or
 * receiver wraps it in a new adapter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class VatInvoice implements InvoicePrintData3 {

    private Document document;
    private Customer header;
    private String note;
    /**
     * Holds a ProductLine for each VAT-inclusive item that is not a package.
     */
    private List lines = new ArrayList();
    /**
     * Holds a VatRateLine for each VAT-inclusive item whose product type is PACKAGE.
     */
    private List packageLines = new ArrayList();
    private List extraLines = new ArrayList();
    private INumber packageTotal = TNumbersFactory.ZERO;
    private INumber extraTotal = TNumbersFactory.ZERO;
    /**
     * It accumulates the same amounts as packageTotal. getPackageSum and getDueAmount read this
     * field, while getPackageTotal reads the other one.
     */
    private INumber packageTotalSum = TNumbersFactory.ZERO;
    private boolean splitPayment;
    /**
     * This is either the document's external number or the items' external codes joined with
     * commas. getPaymentNames returns it.
     */
    private String numberText = "";

    /**
     * The receiver party passed to BuyerAdapter. paidDocumentAlt is the buyer party passed to
     * BuyerDetailsAdapter.
     */
    private Party paidDocument = null;
    private Party paidDocumentAlt = null;
    private DataRow orderData;

    public VatInvoice(Document document,
                      ArrayList items,
                      Party paidDocumentAlt,
                      Party paidDocument,
                      Customer header,
                      String note,
                      boolean splitPayment,
                      DataRow zamowienie) {
        this.paidDocumentAlt = paidDocumentAlt;
        this.paidDocument = paidDocument;
        this.document = document;
        this.header = header;
        this.note = note;
        this.splitPayment = splitPayment;

        // Any exception for an item, including a failed cast or a missing product, silently skips
        // that item.
        for (int i = 0; i < items.size(); i++) {
            try {
                PricedDocumentItem dp = (PricedDocumentItem) items.get(i);
                // Items whose price does not include VAT are left out of both lists and the
                // totals.
                if (!dp.isPriceIncludesVat()) {
                    continue;
                }
                // package items are listed and summed separately from the product lines
                if (dp.getProduct().getProductType() == FuelType.PACKAGE) {
                    // For example, two package items of 0.50 each make packageTotal and
                    // packageTotalSum 1.00.
                    this.packageTotal = this.packageTotal.add(dp.getNetUnitAmountReference());
                    this.packageTotalSum = this.packageTotalSum.add(dp.getNetUnitAmountReference());;
                    this.packageLines.add(new VatRateLine(this, dp));
                } else {
                    this.lines.add(new ProductLine(this, dp));
                }
            } catch (Exception ex) {
            }
        }

        // A non-empty external number on the document takes priority over item codes.
        if (this.document.getExternalNumber() != null && this.document.getExternalNumber().length() > 0) {
            this.numberText = this.document.getExternalNumber();
        } else {
            // The set drops duplicates, so codes "A", "A" and "B" give "A,B" or "B,A": HashSet
            // iteration order decides. This loop has no catch, so every element of items must be a
            // PricedDocumentItem.
            HashSet<String> nazwy = new HashSet<>();
            for (int i = 0; i < items.size(); i++) {
                if (((PricedDocumentItem) items.get(i)).getExternalCode() != null
                        && !((PricedDocumentItem) items.get(i)).getExternalCode().trim().equals("")) {
                    nazwy.add(((PricedDocumentItem) items.get(i)).getExternalCode());
                }
            }
            Iterator<String> it = nazwy.iterator();
            while (it.hasNext()) {
                if (this.numberText.length() > 0) {
                    this.numberText = this.numberText + ",";
                }
                this.numberText = this.numberText + it.next();
            }
        }
        this.orderData = zamowienie;
    }

    @Override
    public String getSplitPaymentNote() {
        // The note depends only on the document type id matching the split-payment invoice type,
        // not on the splitPayment field.
        if (document.getTypeId() == InvoiceDocumentType.tdFakturaVatSplitPayment.getCode()) {
            return "Mechanizm podzielonej płatności";
        } else {
            return "";
        }
    }

    @Override
    public String getTitle() {
        return "FAKTURA VAT";
    }

    @Override
    public DocumentHeader getCompany() {

        return document.getHeader();
    }

    @Override
    public String getNumber() {
        return document.getNumber();
    }

    @Override
    public DateTime getIssueDate() {
        return document.getDocumentDate();
    }

    @Override
    public DateTime getSaleDate() {
        return document.getDocumentDate();
    }

    @Override
    public String getRemarks() {
        return "";
    }

    @Override
    public boolean isSplitPayment() {
        return splitPayment;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public String getBuyerName() {
        return document.getBuyerName();
    }

    @Override
    public INumber getPaidTotal() {

        INumber suma = TNumbersFactory.ZERO;

        // A non-blank settlement reference makes the whole document total count as paid, without
        // looking at payments.
        if (document.getSettlementReference() != null && !document.getSettlementReference().isBlank()) {
            return document.getTotal();

        }
        ArrayList<PaymentGroup> payments = document.getPaymentGroups();
        for (PaymentGroup paymentGroup : payments) {
            for (PaymentEntry paymentEntry : paymentGroup.getEntries()) {
                // Only entries of the five listed form types are added, and any other type is
                // skipped.
                switch (paymentEntry.getPaymentForm().getType()) {
                    case CASH:
                    case CARD:
                    case CREDIT:
                    case MONEY_TRANSFER:
                    case OTHER:
                        suma = suma.add(paymentEntry.getValue());
                        break;
                }
            }

            // Each group's change is subtracted. For example, cash 100.00 with change 20.00 gives
            // 80.00.
            suma = suma.subtract(paymentGroup.getChange());
        }
        return suma;
    }

    @Override
    public INumber getTotal() {
        return document.getTotal();
    }

    @Override
    public PaymentGroup[] getPayments() {
        return document.getPaymentGroups().toArray(new PaymentGroup[document.getPaymentGroups().size()]);
    }

    @Override
    public PaymentTerm getPaymentTermType() {

        // Entries are scanned until one is neither cash nor card, which sets TERM. A later group
        // that has only cash or card entries sets DAY again, so the last group that has entries
        // decides. With no entries at all, the result is DAY.
        PaymentTerm type = PaymentTerm.DAY;

        ArrayList<PaymentGroup> grupy = document.getPaymentGroups();

        for (PaymentGroup grupa : grupy) {
            PaymentEntry[] wplaty = grupa.getEntries();
            for (PaymentEntry wplata : wplaty) {
                PaymentType2 typ = wplata.getPaymentForm().getType();
                if (typ != PaymentType2.CASH && typ != PaymentType2.CARD) {
                    type = PaymentTerm.TERM;
                    break;
                } else {
                    type = PaymentTerm.DAY;
                }
            }
        }
        return type;
    }

    @Override
    public DateTime getTransferDate() {

        // The result stays null when no group has entries.
        DateTime data = null;
        ArrayList<PaymentGroup> grupy = document.getPaymentGroups();

        for (PaymentGroup grupa : grupy) {
            PaymentEntry[] wplaty = grupa.getEntries();
            for (PaymentEntry wplata : wplaty) {
                PaymentType2 typ = wplata.getPaymentForm().getType();
                // Each entry resets the date from the document date. On the first money-transfer
                // entry, addDays is called with the document's payment days and the group's scan
                // stops. Later groups reset it again.
                data = DateFormatter.fromDate(document.getDocumentDate());
                if (typ == PaymentType2.MONEY_TRANSFER) {
                    data.addDays(document.getPaymentDays());
                    break;
                }
            }
        }
        return data;
    }

    @Override
    public String getPaymentSummary() {
        String result = "";
        // Change is added across all groups and appended once at the end.
        INumber change = TNumbersFactory.ZERO;
        ArrayList<PaymentGroup> payments = document.getPaymentGroups();
        for (PaymentGroup paymentGroup : payments) {
            for (PaymentEntry paymentEntry : paymentGroup.getEntries()) {
                if (result.length() > 0) {
                    result = result + ", ";
                }
                String item = paymentEntry.getPaymentForm().getName();
                // Zero-value entries show only their form name. For example, entries X = 100 and Y
                // = 0 with change 20 give "X(100.00), Y, Reszta(20.00)".
                if (!paymentEntry.getValue().isZero()) {
                    item = item + "(" + paymentEntry.getValue().toStringFormatted("0.00") + ")";
                }
                result = result + item;
            }

            change = change.add(paymentGroup.getChange());
        }
        // Change is shown only when it is above zero.
        if (change.isPositive()) {
            result = result + ", Reszta(" + change.toStringFormatted("0.00") + ")";
        }
        return result;
    }

    @Override
    public InvoiceSeller getSellerAdapter() {
        return new SellerAdapter(this, header);
    }

    @Override
    public InvoiceBuyer getBuyerDetails() {
        AddressData buyer = document.getAddressData();
        // The buyer block uses paidDocumentAlt for the party and the document's address data for
        // the extra values.
        return new BuyerDetailsAdapter(this, paidDocumentAlt, buyer);
    }

    @Override
    public InvoiceReceiver getReceiver() {

        try {
            // no separate receiver when the contractor is the base contractor
            if (document.getContractor().getId().compareTo(document.getBaseContractor().getId()) == 0) {
                return null;
            }
        } catch (Exception ex) {
            // Any failure while reading either contractor's id, such as a null contractor, also
            // means there is no receiver block.
            ex.printStackTrace();
            return null;
        }
        return new BuyerAdapter(this, paidDocument);
    }

    @Override
    public List getLines() {
        return lines;
    }

    @Override
    public List getPackageLines() {
        return packageLines;
    }

    @Override
    public INumber getPackageTotal() {
        return packageTotal;
    }

    @Override
    public List getExtraLines() {
        return extraLines;
    }

    @Override
    public INumber getExtraTotal() {
        return extraTotal;
    }

    @Override
    public VatSummaryRow[] getVatRates() {
        // A row whose read throws TaxException stays null in the returned array, so callers may
        // see null entries.
        VatSummaryRow[] result = new VatSummaryRow[document.getVatSummary().getRowCount()];
        for (int i = 0; i < document.getVatSummary().getRowCount(); i++) {
            try {
                result[i] = document.getVatSummary().getRow(i);
            } catch (TaxException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public INumber getNetSum() {
        INumber sum = TNumbersFactory.ZERO;
        try {
            // An exception on any row stops the sum, and the total of the rows before it is
            // returned. The VAT and gross sums behave the same way.
            for (int i = 0; i < document.getVatSummary().getRowCount(); i++) {
                sum = sum.add(document.getVatSummary().getRow(i).getNet());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sum;
    }

    @Override
    public INumber getVatSum() {
        INumber sum = TNumbersFactory.ZERO;
        try {
            for (int i = 0; i < document.getVatSummary().getRowCount(); i++) {
                sum = sum.add(document.getVatSummary().getRow(i).getVat());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sum;
    }

    @Override
    public INumber getGrossSum() {
        INumber sum = TNumbersFactory.ZERO;
        try {
            for (int i = 0; i < document.getVatSummary().getRowCount(); i++) {
                sum = sum.add(document.getVatSummary().getRow(i).getGross());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sum;
    }

    @Override
    public String getPlace() {
        return document.getIssuePlace();
    }

    @Override
    public INumber getPackageSum() {

        return packageTotalSum;
    }

    @Override
    public INumber getZeroSum() {

        return TNumbersFactory.ZERO;
    }

    @Override
    public INumber getPaidAmount() {
        return document.getTotal();
    }

    @Override
    public INumber getDueAmount() {
        // This is the document total plus the package amounts. For example, 100.00 + 1.00 gives
        // 101.00.
        return document.getTotal().add(getPackageSum());
    }

    @Override
    public INumber getPrepaidAmount() {
        return document.getPrepaidAmount();
    }

    @Override
    public INumber getRoundedTotal() {

        return document.getRoundedTotal();
    }

    @Override
    public String getDescription() {

        return "";
    }

    @Override
    public String getBuyerExtraField() {

        // The buyer extra field, address and tax id come from address data values 4, 5 and 3
        // respectively.
        return document.getAddressData().getValue4();
    }

    @Override
    public String getBuyerAddress() {

        return document.getAddressData().getValue5();
    }

    @Override
    public String getBuyerTaxId() {

        return document.getAddressData().getValue3();
    }

    @Override
    public boolean isPaid() {

        return document.isPaid();
    }

    @Override
    public String getPaymentNames() {

        return numberText;
    }

    @Override
    public String getSubtitle() {

        return "";
    }

    @Override
    public String getFooter() {

        return "";
    }

    @Override
    public String getOrderNumber() {
        // The order number comes from the order row's "OONumber" column. Without an order row, or
        // if the read fails, it is "".
        if (this.orderData != null) {
            try {
                return this.orderData.getString("OONumber");
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    @Override
    public INumber getOrderTotal() {
        if (this.orderData != null) {
            try {
                // The order total converts the "OOTotalBrutto" column to a number. Any failure
                // falls through to zero.
                return TNumbersFactory.createNumber(this.orderData.getValue("OOTotalBrutto"));
            } catch (Exception e) {
            }
        }
        return TNumbersFactory.ZERO;
    }

    @Override
    public String getHeaderNote() {
        return null;
    }
}
