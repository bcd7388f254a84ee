/*
 * Builds an invoice from a DataRow holding two line lists, income items from TowaryPrzych and
 * positions from pozycje, plus an optional formula comment, sub-ingredient references and a
 * connected document. Once both lists exist the constructor runs applyRoundingCorrection, which
 * spreads the positions' value over the income items as a negated per-unit corrected price. Each
 * total sums one InvoiceItem amount over the income items and one RecipeLine amount over the
 * positions, rounding once at the end; some totals skip lines whose quantity is not positive.
 * groupedByRate buckets the same amounts by integer VAT rate into sorted VatGroup records.
 * addPercent and subtractPercent are the static rate helpers that InvoiceItem also calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class InvoiceDocument {

    /**
     * Every total, applyRoundingCorrection and groupedByRate walk this list and cast each element
     * to InvoiceItem, so only InvoiceItem objects may be stored here.
     */
    private ArrayList incomeItems;
    /**
     * One ReceiptDiscount per row of subingredientinfotable; stays empty when that key is missing.
     */
    private ArrayList subIngredients=new ArrayList();
    /**
     * Built from the first connecteddocument row only; stays null when the key is missing or its
     * list is empty.
     */
    private ReceiptDiscount connectedDocument=null;
    private ArrayList positions;
    /**
     * Null until setDiscountId is called; the constructor never sets it.
     */
    private Integer discountId =null;
    /**
     * Holds the moment this object was created until setPaymentForm replaces it.
     */
    private DateTime paymentForm =DateFormatter.now();
    /**
     * 1 when connecteddocument holds at least one row, otherwise 0.
     */
    private int connectedFlag =0;
    /**
     * True for any non-zero CenySpBrutto value in the source row.
     */
    private boolean grossSpecialPrice = true;
    private String formulaComment = null;

    public InvoiceDocument(DataRow invoiceRecord) {
        DataList2 incItems;


        incomeItems = new ArrayList();

        incItems = invoiceRecord.getList("TowaryPrzych");

        // Each item gets this document as owner, and row order is kept.
        for (int p = 0; p < incItems.size(); p++) {
            incomeItems.add(new InvoiceItem(this, (DataRow)incItems.get(p)));
        }

        grossSpecialPrice = invoiceRecord.getInt("CenySpBrutto").intValue() != 0;



        DataList2 linesList;

        positions = new ArrayList();
        linesList = invoiceRecord.getList("pozycje");

        for (int i = 0; i < linesList.size(); i++) {
            positions.add(new RecipeLine(this, (DataRow)linesList.get(i)));
        }

        // Must run after both lists are filled, because it reads position values and income
        // quantities; with no positions the correction comes out as zero.
        applyRoundingCorrection();

        String masterKey="MMFormulaComment";

        // formulaComment stays null when the key is missing.
        if(invoiceRecord.contains(masterKey)){
            formulaComment=invoiceRecord.getString(masterKey);
        }

        masterKey="subingredientinfotable";
        if(invoiceRecord.contains(masterKey)){
            DataList2 dl = invoiceRecord.getList(masterKey);

            // Each row becomes a ReceiptDiscount built from external id, document number and type,
            // in that argument order.
            for(int ia=0;ia<dl.size();ia++){
                DataRow param=(DataRow)dl.get(ia);

                String releatedExternalId = param.getString("releatedexternalid");
                int relatedType;

                relatedType = param.getInt("relatedtype");
                String relatedDocName  = param.getString("releateddocnumber");
                subIngredients.add(new ReceiptDiscount(releatedExternalId, relatedDocName, relatedType));
            }


        }

        masterKey="connecteddocument";
        if(invoiceRecord.contains(masterKey)){
            DataList2 dl = invoiceRecord.getList(masterKey);
            // Rows after the first are ignored.
            if(dl.size()>0){
                DataRow param=(DataRow)dl.get(0);

                String releatedExternalId = param.getString("releatedexternalid");
                int relatedType;

                relatedType = param.getInt("relatedtype");
                String relatedDocName  = param.getString("releateddocnumber");

                if(releatedExternalId.equalsIgnoreCase("")){
                    connectedDocument=null;
                } else {
                    connectedDocument=new ReceiptDiscount(releatedExternalId, relatedDocName, relatedType);
                }



            }
        }
        // The flag depends only on the list having rows, so it can be 1 while connectedDocument
        // was left null for that first row.
        if(invoiceRecord.contains("connecteddocument")){
            if(invoiceRecord.getList("connecteddocument") != null){
                if(invoiceRecord.getList("connecteddocument").size()>0){
                    connectedFlag =1;
                }
            }

        }
    }

    /**
     * Divides the positions' total value (unit price times quantity, summed) by the summed income
     * quantity using divideStd with scale 3, and gives every income item the negated result as its
     * corrected price. Example: positions 2 x 3.00 and 1 x 4.00 give 10.00; income quantities 3
     * and 1 give 4; every item gets -2.5. Because each item receives the same per-unit value,
     * getCorrectedTotal then scales it by that item's own quantity.
     */
    private void applyRoundingCorrection() {
        INumber qtyTotal = TNumbersFactory.ZERO;

        for (int ll = 0; ll < incomeItems.size(); ll++) {
            qtyTotal = qtyTotal.add(((InvoiceItem)incomeItems.get(ll)).getQuantity());
        }

        // No items, or quantities that cancel out, end here before dividing, leaving every
        // corrected price at zero.
        if (qtyTotal.isZero()) {
            return;
        }

        INumber amount = TNumbersFactory.ZERO;

        for (int poll = 0; poll < positions.size(); poll++) {
            amount = amount.add(((RecipeLine)positions.get(poll)).getUnitPrice().multiply(((RecipeLine)positions.get(poll)).getQuantity()));
        }

        INumber middlePrice = amount.divideStd(qtyTotal,3);

        middlePrice.round(2);
        INumber correction = middlePrice.negate();

        for (int lll = 0; lll < incomeItems.size(); lll++) {
            ((InvoiceItem)incomeItems.get(lll)).setCorrectedPrice(correction);
        }
    }


    public int positionCount() {
        return positions.size();
    }

    /**
     * Constant; it does not depend on the document's data.
     */
    public int typeCode() {
        return 6;
    }

    /**
     * idx must lie between 0 and positionCount() - 1, otherwise the list throws
     * IndexOutOfBoundsException.
     */
    public RecipeLine getPosition(int idx) {
        return (RecipeLine)positions.get(idx);
    }

    /**
     * Returns the internal list itself, so a caller's changes to it affect every later total and
     * grouping.
     */
    public ArrayList getIncomeItems() {
        return incomeItems;
    }

    /**
     * Each total below pairs one InvoiceItem getter with one RecipeLine getter; keep the pairs
     * matched when editing.
     */
    public INumber grossTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            sum = sum.add(((InvoiceItem)incomeItems.get(p)).getNetTotal());
        }

        for (int p = 0; p < positions.size(); p++) {
            sum = sum.add(((RecipeLine)positions.get(p)).getGross());
        }

        // With no items and no positions the result is zero.
        return sum.round(2);
    }

    public INumber taxTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            sum = sum.add(((InvoiceItem)incomeItems.get(p)).getTaxTotal());
        }

        for (int p = 0; p < positions.size(); p++) {
            sum = sum.add(((RecipeLine)positions.get(p)).getNet());
        }

        return sum.round(2);
    }

    public INumber discountTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            sum = sum.add(((InvoiceItem)incomeItems.get(p)).getStockTotal());
        }

        for (int p = 0; p < positions.size(); p++) {
            sum = sum.add(((RecipeLine)positions.get(p)).getDiscount());
        }

        return sum.round(2);
    }

    public INumber netTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            sum = sum.add(((InvoiceItem)incomeItems.get(p)).getMarkupDifference());
        }

        for (int p = 0; p < positions.size(); p++) {
            sum = sum.add(((RecipeLine)positions.get(p)).getDiscountedNet());
        }

        return sum.round(2);
    }

    public INumber vatTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            sum = sum.add(((InvoiceItem)incomeItems.get(p)).getCorrectedTotal());
        }

        for (int p = 0; p < positions.size(); p++) {
            sum = sum.add(((RecipeLine)positions.get(p)).getVat());
        }

        return sum.round(2);
    }

    public INumber exciseTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            sum = sum.add(((InvoiceItem)incomeItems.get(p)).getNetCorrected());
        }

        for (int p = 0; p < positions.size(); p++) {
            sum = sum.add(((RecipeLine)positions.get(p)).getExcise());
        }

        return sum.round(2);
    }

    /**
     * Groups items and positions by integer rate, summing four amounts per group: income items
     * contribute corrected total, net corrected, net total and tax total; positions contribute
     * getVat, getExcise, getGross and getNet. Example: lines at rates 23, 8, 23 and -100 give
     * three groups, -1, 8 and 23, returned in that order.
     */
    public DataList groupedByRate() {
        HashMap groups = new HashMap();

        for (int p = 0; p < incomeItems.size(); p++) {
            Integer vatRate = ((InvoiceItem)incomeItems.get(p)).getTaxRate().asInteger();
            // rate -100 is grouped together with -1
            if (vatRate.intValue() == -100) {
                vatRate = -1;
            }

            INumber net = ((InvoiceItem)incomeItems.get(p)).getCorrectedTotal();
            INumber tax = ((InvoiceItem)incomeItems.get(p)).getNetCorrected();
            INumber netDet = ((InvoiceItem)incomeItems.get(p)).getNetTotal();
            INumber taxDet = ((InvoiceItem)incomeItems.get(p)).getTaxTotal();
            // The first line with a rate creates its group; later lines with the same rate add
            // into it.
            if (groups.containsKey(vatRate)) {
                VatGroup grp = (VatGroup)groups.get(vatRate);
                grp.net = grp.net.add(net);
                grp.tax = grp.tax.add(tax);
                grp.netDetail = grp.netDetail.add(netDet);
                grp.taxDetail = grp.taxDetail.add(taxDet);
            } else {
                groups.put(vatRate, new VatGroup(this, vatRate, net, tax, netDet, taxDet));
            }
        }

        // Positions fill the same four slots, so one group can mix income items and positions.
        for (int p = 0; p < positions.size(); p++) {
            Integer vatRate = ((RecipeLine)positions.get(p)).getRate().asInteger();
            if (vatRate.intValue() == -100) {
                vatRate = -1;
            }

            INumber net = ((RecipeLine)positions.get(p)).getVat();
            INumber tax = ((RecipeLine)positions.get(p)).getExcise();
            INumber netDet = ((RecipeLine)positions.get(p)).getGross();
            INumber taxDet = ((RecipeLine)positions.get(p)).getNet();

            if (groups.containsKey(vatRate)) {
                VatGroup grp = (VatGroup)groups.get(vatRate);
                grp.net = grp.net.add(net);
                grp.tax = grp.tax.add(tax);
                grp.netDetail = grp.netDetail.add(netDet);
                grp.taxDetail = grp.taxDetail.add(taxDet);
            } else {
                groups.put(vatRate, new VatGroup(this, vatRate, net, tax, netDet, taxDet));
            }
        }

        ArrayList result = new ArrayList();
        Iterator iter = groups.values().iterator();
        while (iter.hasNext()) {
            VatGroup vatGroup = (VatGroup)iter.next();
            // For any rate other than 0 and -1, both tax fields are replaced by subtractPercent of
            // the group's summed net and detail net, rounded to 2; the tax amounts summed above do
            // not reach the output for these rates.
            if (vatGroup.rate.intValue() != 0 && vatGroup.rate.intValue() != -1) {
                INumber net = vatGroup.net;
                INumber netDet = vatGroup.netDetail;
                INumber tax = subtractPercent(TNumbersFactory.createNumber(vatGroup.rate.intValue()), net).round(2);
                INumber taxDet = subtractPercent(TNumbersFactory.createNumber(vatGroup.rate.intValue()), netDet).round(2);
                vatGroup.tax = tax;
                vatGroup.taxDetail = taxDet;
            } else {
                // Rates 0 and -1, including lines mapped from -100, always carry zero tax in the
                // output.
                vatGroup.tax = TNumbersFactory.ZERO;
                vatGroup.taxDetail = TNumbersFactory.ZERO;
            }

            result.add(vatGroup);
        }

        // Sorts ascending by integer rate, so -1 comes first, then 0, then the positive rates.
        Collections.sort(result, new VatRateComparator(this));

        DataList ret = new DataList(ColumnType.STRUCT);
        for (int i = 0; i < result.size(); i++) {
            ret.add(((VatGroup)result.get(i)).toRecord());
        }
        return ret;
    }

    /**
     * Lines whose quantity is not positive are left out; the kept lines add the item's corrected
     * total and the position's getVat.
     */
    public INumber taxableTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            if (((InvoiceItem)incomeItems.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((InvoiceItem)incomeItems.get(p)).getCorrectedTotal());
                sum.round(2);
            }
        }

        for (int p = 0; p < positions.size(); p++) {
            if (((RecipeLine)positions.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((RecipeLine)positions.get(p)).getVat());
                sum.round(2);
            }
        }

        return sum.round(2);
    }

    /**
     * Uses the same quantity filter as taxableTotal, summing net corrected amounts and getExcise
     * instead.
     */
    public INumber rebateBase() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            if (((InvoiceItem)incomeItems.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((InvoiceItem)incomeItems.get(p)).getNetCorrected());
            }
        }

        for (int p = 0; p < positions.size(); p++) {
            if (((RecipeLine)positions.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((RecipeLine)positions.get(p)).getExcise());
            }
        }

        return sum.round(2);
    }

    /**
     * Sums net-from-gross and getMargin over lines with positive quantity, then subtracts
     * discountedTotal, which applies the same filter, so both sides cover the same set of lines.
     */
    public INumber marginTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            if (((InvoiceItem)incomeItems.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((InvoiceItem)incomeItems.get(p)).getNetFromGross());
            }
        }

        for (int p = 0; p < positions.size(); p++) {
            if (((RecipeLine)positions.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((RecipeLine)positions.get(p)).getMargin());
            }
        }

        return sum.subtract(discountedTotal()).round(2);
    }

    public INumber discountedTotal() {
        INumber sum = TNumbersFactory.ZERO;

        for (int p = 0; p < incomeItems.size(); p++) {
            if (((InvoiceItem)incomeItems.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((InvoiceItem)incomeItems.get(p)).getDiscountedNet());
            }
        }

        for (int p = 0; p < positions.size(); p++) {
            if (((RecipeLine)positions.get(p)).hasPositiveQuantity()) {
                sum = sum.add(((RecipeLine)positions.get(p)).getDiscountedNet());
            }
        }

        return sum.round(2);
    }

    /**
     * For a rate above zero, passes rate / 100 (23 becomes 0.23, via divideStd at scale 2) to a
     * new PriceRounder and returns its addTo result. A zero or negative rate returns amount
     * unchanged. ArithmeticException or TaxException is printed and turned into zero, so callers
     * see a failure only as a zero amount.
     */
    public static INumber addPercent(INumber rate, INumber amount) {
        if (!rate.isNegative() && !rate.isZero()) {

            PriceRounder rounder = RoundingFactory.create();

            try {
                rounder.setRate(rate.divideStd(TNumbersFactory.HUNDRED, 2));
                return rounder.addTo(amount);
            } catch (ArithmeticException e) {
                e.printStackTrace();
                return TNumbersFactory.ZERO;
            } catch (TaxException ex) {
                ex.printStackTrace();
                return TNumbersFactory.ZERO;
            }
        } else {
            return amount;
        }
    }

    /**
     * Works like addPercent but returns vatFromNet; a zero or negative rate gives zero rather than
     * the amount, and failures are printed and also give zero.
     */
    public static INumber subtractPercent(INumber rate, INumber amount) {
        if (!rate.isNegative() && !rate.isZero()) {

            PriceRounder rounder = RoundingFactory.create();

            try {
                rounder.setRate(rate.divideStd(TNumbersFactory.HUNDRED, 2));
                return rounder.vatFromNet(amount);
            } catch (ArithmeticException e) {
                e.printStackTrace();
                return TNumbersFactory.ZERO;
            } catch (TaxException ex) {
                ex.printStackTrace();
                return TNumbersFactory.ZERO;
            }
        } else {
            return TNumbersFactory.ZERO;
        }
    }

    public Integer getDiscountId() {
        return discountId;
    }

    public void setDiscountId(Integer discountId) {
        this.discountId = discountId;
    }

    public DateTime getPaymentForm() {
        return paymentForm;
    }

    public void setPaymentForm(DateTime paymentForm) {
        this.paymentForm = paymentForm;
    }

    /**
     * Boxes the int field, so the result is never null and holds 0 or 1.
     */
    public Integer getConnectedFlag() {
        return this.connectedFlag;
    }

    public boolean isGrossSpecialPrice() {
        return grossSpecialPrice;
    }

    public String getFormulaComment() {
        return formulaComment;
    }

    public ArrayList getSubIngredients() {
        return subIngredients;
    }

    public ReceiptDiscount getConnectedDocument() {
        return connectedDocument;
    }
}
