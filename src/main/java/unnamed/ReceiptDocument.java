/*
 * Builds a receipt document (docType 23) on the shared base and computes every item's prices one
 * fixed way from purchase and retail gross prices. It also exports the items without product ids
 * and adds a type 28 header record when DocNumber is given.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ReceiptDocument extends BaseReceiptDocument {

    public ReceiptDocument(int typeDok, DataRow row, DataRow tableRef,
            HashMap stateRow, HashMap itemRow, DocumentContext ctx) {
        super(typeDok, row, tableRef, stateRow, itemRow, ctx, false);
        // Set after super returns, so 23 is the value the instance keeps.
        docType = 23;
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    protected void accumulateTotals(DbConnection conn) throws ImportException {
        super.accumulateTotals(conn);
        // Gross becomes net plus VAT, replacing the base's value.
        document.setGrossTotal(document.getNetTotal().add(document.getVatTotal()));
    }

    @Override
    protected PriceResult buildPriceItem(DataRow rowRef, DataRow rowRef1,
            DataRow rowRef2, int itemState, int rounding) {
        int unitId = document.getUnitId();
        BigDecimal price = null;
        if (rowRef2 != null)
            price = rowRef2.getDecimal("cenamag");
        else
            price = rowRef1.getDecimal("cenaew");

        INumber linequantity = TNumbersFactory.createNumber(rowRef
                .getDecimal("correcteddeliveryquantity"));
        INumber vatRate = TNumbersFactory.createNumber(rowRef
                .getDecimal("VatRateValue")).add(TNumbersFactory.HUNDRED);
        INumber netValueWithoutDiscount = TNumbersFactory.createNumber(rowRef
                .getDecimal("RetailPriceBrutto")).multiply(TNumbersFactory.HUNDRED)
                .divideStd(vatRate, 4);
        // The unit net price comes from PurchasePriceBrutto to 2 places and the total from unit ×
        // quantity to 4: 24.60 at 23% gives 20.00, and 3 units give 60.0000.
        INumber netValueWithCorrection = TNumbersFactory.createNumber(rowRef
                .getDecimal("PurchasePriceBrutto")).multiply(TNumbersFactory.HUNDRED)
                .divideStd(vatRate, 2);
        INumber netPrice99 = TNumbersFactory.createNumber(rowRef1
                .getDecimal("CenaEw"));

        INumber priceNetto = netValueWithoutDiscount;
        INumber unitPrice = netValueWithCorrection;
        INumber priceNetto2 = unitPrice.multiply(linequantity).round(4);

        INumber unitPriceTmp = TNumbersFactory.createNumber(unitPrice);

        PriceResult result = new PriceResult();
        // calcType is always 1 and the discount always zero; the sell price is the retail net to 4
        // places.
        result.calcType = 1;
        result.unitId = unitId;
        result.discountPercent = TNumbersFactory.ZERO;
        result.basePrice = unitPriceTmp;
        result.unitPrice = unitPrice;
        result.totalValue = priceNetto2;
        result.sellPrice = priceNetto;
        result.stockPrice = TNumbersFactory.createNumber(price);
        result.listPrice = netPrice99;
        return result;
    }

    @Override
    public ParamMap toDocumentData(int actualType) {
        ParamMap detail = new ParamMap();
        detail.put("Aktywny", Integer.valueOf(document.getActiveFlag()));
        detail.put("DocId", String.valueOf(document.getId()));
        detail.put("ExtDokId", String.valueOf(document.getId()));
        detail.put("TypDok", Integer.valueOf(actualType));
        DataList tableData = new DataList(ColumnType.STRUCT);
        // The rows carry ExtId, ReceiptItemId and Kolejnosc but no TowId.
        for (DocumentItem doc : (ArrayList<DocumentItem>) items) {
            ParamMap row = new ParamMap();
            row.put("ExtId", String.valueOf(doc.item.getOrdinal()));
            row.put("ReceiptItemId", ContextHolder
                    .getInstance().toReceiptItemId(doc.item.getReceiptItemId().intValue()));
            row.put("Kolejnosc", Integer.valueOf(doc.item.getOrdinal()));
            tableData.add(row);
        }
        detail.put("DocItems", tableData);
        return detail;
    }

    @Override
    protected void addHeaderRecords() throws DataException {
        super.addHeaderRecords();
        if (params.hasKey("DocNumber")) {
            DocRecord rec = new DocRecord();
            rec.setType(28);
            String nrDok = params.getString("DocNumber");
            rec.setValue(nrDok);
            records.add(rec);
        }
    }

    /**
     * Empty, so the base version of this step is not run.
     */
    @Override
    protected void prepareRecords() {
    }

}
