/*
 * Holds one income line of an InvoiceDocument, read from a DataRow, and derives money amounts from
 * its unit, stock, corrected and calculated-net prices times quantity, each rounded to 2 places.
 * Rate-based amounts go through InvoiceDocument.addPercent and subtractPercent, so with a zero or
 * negative tax rate the subtractPercent-based amounts are zero and the addPercent-based ones equal
 * their input. The owning document sets correctedPrice after construction, and corrected amounts
 * are zero until then. An optional LotClearFromMM list yields a quantity-weighted average purchase
 * price; the lot order, price, total and net value fields are plain slots that callers fill.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class InvoiceItem {
    private INumber unitPrice;
    private INumber calculatedNet;
    private INumber stockPrice;
    private INumber taxRate;
    private INumber quantity;
    private int productId;
    private int receiptItemId;
    private int externalId;
    private int itemType;
    private INumber correctedPrice;
    private int lotOrder;
    private INumber lotPrice;
    private INumber lotTotal;
    private INumber lotValueNet;
    private String barcode;
    private boolean lotCleared;
    private INumber lotAveragePrice;
    final InvoiceDocument owner;

    InvoiceItem(InvoiceDocument invdoc, DataRow param) {
        owner = invdoc;
        // These defaults stay in place for values the row does not supply: stock price without
        // cenamag, externalId without a usable ExternalId, barcode without Barcode.
        unitPrice = TNumbersFactory.ZERO;
        calculatedNet = TNumbersFactory.ZERO;
        stockPrice = TNumbersFactory.ZERO;
        taxRate = TNumbersFactory.ZERO;
        quantity = TNumbersFactory.ZERO;
        externalId = -1;
        correctedPrice = TNumbersFactory.ZERO;
        lotOrder = 0;
        lotPrice = TNumbersFactory.ZERO;
        lotTotal = TNumbersFactory.ZERO;
        lotValueNet = TNumbersFactory.ZERO;
        barcode = "";
        lotCleared = false;
        lotAveragePrice = null;
        unitPrice = TNumbersFactory.createNumber(param.get("CenaDet"));
        calculatedNet = TNumbersFactory.createNumber(param.get("CalculatedNettoFromPos"));
        // Without cenamag the stock price stays zero, so getStockTotal and getMarkupDifference are
        // zero.
        if (param.contains("cenamag")) {
            stockPrice = TNumbersFactory.createNumber(param.get("cenamag"));
        } else {
            stockPrice = TNumbersFactory.ZERO;
        }

        quantity = TNumbersFactory.createNumber(param.get("quantity"));
        taxRate = TNumbersFactory.createNumber(param.get("Stawka"));
        itemType = param.getInt("TypTowaru");
        productId = param.getInt("towid");
        receiptItemId = param.getInt("receiptitemid");
        String externalIdStr;
        if (param.find("ExternalId") != null) {
            externalIdStr = param.getString("ExternalId");
            // A non-numeric ExternalId makes Integer.parseInt throw NumberFormatException, which
            // aborts the constructor; an empty one keeps -1.
            if (externalIdStr.length() > 0) {
                externalId = Integer.parseInt(externalIdStr);
            }
        }

        // Either flag is enough to mark the item lot-cleared.
        if (param.getBoolean("islotstoreclear")) {
            lotCleared = true;
        } else if (param.getBoolean("islotclear")) {
            lotCleared = true;
        }

        // Computes an average purchase price weighted by quantity. Example: rows (quantity 2,
        // price 3.333) and (quantity -1, price -4.00) add 6.67 and 4.00, giving 10.67 over
        // quantity 3, which is divided at 4 decimals.
        if (param.contains("LotClearFromMM") && param.getList("LotClearFromMM") != null) {
            DataList2 poi = param.getList("LotClearFromMM");
            INumber sumQ = TNumbersFactory.ZERO;
            INumber sumB = TNumbersFactory.ZERO;

            for (int i = 0; i < poi.size(); i++) {
                DataRow ff = (DataRow)poi.get(i);
                INumber purchasePrice;
                // A row without purchaseprice falls back to this item's stock price.
                if (ff.get("purchaseprice") == null) {
                    purchasePrice = stockPrice;
                } else {
                    purchasePrice = TNumbersFactory.createNumber(ff.get("purchaseprice"));
                }

                // Sign is dropped from both price and quantity, so negative rows raise the sums
                // instead of cancelling them.
                if (purchasePrice.isNegative()) {
                    purchasePrice = purchasePrice.negate();
                }

                INumber qq = TNumbersFactory.createNumber(ff.get("quantity"));
                if (qq.isNegative()) {
                    qq = qq.negate();
                }

                // Each row's product is rounded to 2 places before it is added.
                sumB = sumB.add(qq.multiply(purchasePrice).round(2));
                sumQ = sumQ.add(qq);
            }

            // An empty list or zero total quantity leaves lotAveragePrice null, so callers of
            // getLotAveragePrice must handle null.
            if (sumQ != null && !sumQ.isZero()) {
                lotAveragePrice = sumB.divideStd(sumQ, 4);
            }
        }

        if (param.contains("Barcode")) {
            barcode = param.getString("Barcode");
        }

    }

    public INumber getLotAveragePrice() {
        return lotAveragePrice;
    }

    public INumber getQuantity() {
        return quantity;
    }

    public INumber getUnitPrice() {
        return unitPrice;
    }

    /**
     * Applies the tax rate to calculatedNet through addPercent; with a zero or negative rate
     * calculatedNet comes back unchanged.
     */
    public INumber getNetFromGross() {
        return InvoiceDocument.addPercent(taxRate, calculatedNet);
    }

    public INumber getStockPrice() {
        return stockPrice;
    }

    public INumber getTaxRate() {
        return taxRate;
    }

    public int getProductId() {
        return productId;
    }

    public int getReceiptItemId() {
        return receiptItemId;
    }

    public int getItemType() {
        return itemType;
    }

    public INumber getNetTotal() {
        return unitPrice.multiply(quantity).round(2);
    }

    public INumber getTaxTotal() {
        // The rate is applied to the unit price first and the result is then scaled by quantity,
        // so rounding happens once, on the line amount.
        return InvoiceDocument.subtractPercent(taxRate, unitPrice).multiply(quantity).round(2);
    }

    public INumber getDiscountedNet() {
        // Builds on getNetFromGross, so both the calculated net and the tax rate feed this amount.
        return InvoiceDocument.subtractPercent(taxRate, getNetFromGross()).multiply(quantity).round(2);
    }

    public INumber getStockTotal() {
        return stockPrice.multiply(quantity).round(2);
    }

    public INumber getMarkupDifference() {
        // Rounds the rated stock total, then takes away the unrated one; with a zero or negative
        // rate the difference is zero.
        return InvoiceDocument.addPercent(taxRate, getStockTotal()).round(2).subtract(getStockTotal());
    }

    public INumber getCorrectedTotal() {
        // correctedPrice is zero until the owning document sets it, so this returns zero before
        // then.
        return correctedPrice.multiply(quantity).round(2);
    }

    public INumber getNetCorrected() {
        return InvoiceDocument.subtractPercent(taxRate, correctedPrice).multiply(quantity).round(2);
    }

    public boolean hasPositiveQuantity() {
        // Zero and negative quantities count as not positive here, which the filtered totals in
        // InvoiceDocument rely on.
        return quantity.isPositive();
    }

    public INumber getCorrectedPrice() {
        return correctedPrice;
    }

    /**
     * Package-private; InvoiceDocument.applyRoundingCorrection calls it with the same value for
     * every item, and the value is stored through createNumber.
     */
    void setCorrectedPrice(INumber price) {
        correctedPrice = TNumbersFactory.createNumber(price);
    }

    public void setLotOrder(int order) {
        lotOrder = order;
    }

    public int getLotOrder() {
        return lotOrder;
    }

    public void setLotPrice(INumber price) {
        lotPrice = price;
    }

    public INumber getLotPrice() {
        return lotPrice;
    }

    public void setLotTotal(INumber total) {
        lotTotal = total;
    }

    public INumber getLotTotal() {
        return lotTotal;
    }

    public void setLotValueNet(INumber total) {
        lotValueNet = total;
    }

    public INumber getLotValueNet() {
        return lotValueNet;
    }

    public boolean isLotCleared() {
        return lotCleared;
    }

    public String getBarcode() {
        return barcode;
    }
}
