/*
 * Builds a purchase receipt document on top of BaseReceiptDocument by overriding its hooks for
 * pricing, totals, parameter export and document records. createPriceResult turns an item's gross
 * purchase and retail prices into net values, using one of two paths depending on whether the item
 * is bought as a bulk pack. accumulateTotals derives the gross total from the net and VAT totals
 * that the base class collects in the shared context. addHeaderRecords and addStatusRecord append
 * typed DocRecord entries to the inherited records list, and toParams exports the document id and
 * one entry per item.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PurchaseReceiptDocument extends BaseReceiptDocument {

  public PurchaseReceiptDocument(
        int objectId,
        DataRow header,
        DataRow unit,
        HashMap textFields,
        HashMap params,
        DocumentContext context)
  {
    super(objectId, header, unit, textFields, params, context, false);
    // The document type is fixed here, after the base constructor has run, so anything the base
    // constructor does sees the type only as set by the superclass.
    super.docType = 50;
  }

  @Override
  public void initState()  {
    super.initState();
  }

  @Override
  protected void accumulateTotals(DbConnection conn) throws ImportException {
    super.accumulateTotals(conn); 
    // The base totals run first so that the net and VAT totals are already complete; the gross
    // total is their sum, for example net 100.00 plus VAT 23.00 gives 123.00.
    context.setTotal(context.getNetTotal().add(context.getVatTotal()));
  }

  @Override
  protected PriceResult createPriceResult(DataRow syosItemRow, DataRow artRow, DataRow era, int articleId, int groupId) {
    // price level
    int priceLevel = context.getPriceLevel();
    // The default calculation type is 1, and only the bulk-pack branch below switches it to 8.
    int calculusType = 1;

    // get price
    BigDecimal sellingPrice = null;
    // The stock price comes from the "cenamag" column of the price row when one exists, otherwise
    // from the article's own "cenaew" column.
    if( era!=null ) {
      sellingPrice = era.getDecimal("cenamag");
    } else {
      sellingPrice = artRow.getDecimal("cenaew");
    }

    INumber correctedDeliveryQuantity = TNumbersFactory.createNumber(syosItemRow.getDecimal("correcteddeliveryquantity"));
    // This holds 100 plus the VAT rate, so a gross price is made net by multiplying by 100 and
    // dividing by this value.
    INumber hundredPlusVatRate = TNumbersFactory.createNumber(syosItemRow.getDecimal("VatRateValue")).add(TNumbersFactory.HUNDRED);
    INumber retailPrice = TNumbersFactory.createNumber(artRow.getDecimal("CenaEw"));
    INumber purchasePriceNet = TNumbersFactory.ZERO;
    INumber purchasePrice = TNumbersFactory.ZERO;
    INumber purchaseSellingDiffPercent = TNumbersFactory.ZERO;
    // For example, a gross retail price of 123 at a VAT rate of 23 gives 123 × 100 / 123 =
    // 100.0000.
    INumber retailPriceNet = TNumbersFactory.createNumber(syosItemRow.getDecimal("RetailPriceBrutto")).multiply(TNumbersFactory.HUNDRED).divideStd(hundredPlusVatRate, 4);
    // With calcType 3 the gross purchase price is for a whole bulk pack, so the unit price is
    // derived from it and the line total is the pack's net price rather than a product with the
    // delivered quantity.
    if (syosItemRow.getInteger("calcType").intValue() == 3) {
      // net purchase price of the whole bulk pack
      INumber packPriceNet = TNumbersFactory.createNumber(syosItemRow.getDecimal("PurchasePriceBrutto")).multiply(TNumbersFactory.HUNDRED).divideStd(hundredPlusVatRate, 2);

      // For example, a pack gross price of 246 at 23% VAT gives a pack net price of 200.00, and
      // with 10 articles per pack the unit net price is 20.0000; a pack quantity of zero reaches
      // divideStd as a zero divisor.
      purchasePriceNet = packPriceNet.divideStd(TNumbersFactory.createNumber(syosItemRow.getDecimal("quantityinbullpack")), 4); // price for one article within a bulk pack
      purchasePrice = packPriceNet;
      calculusType = 8;
    } else {
      // net purchase price of one unit
      purchasePriceNet = TNumbersFactory.createNumber(syosItemRow.getDecimal("PurchasePriceBrutto")).multiply(TNumbersFactory.HUNDRED).divideStd(hundredPlusVatRate, 2);
      // For example, a unit net price of 20.00 with a corrected delivery quantity of 3 gives
      // 60.0000.
      purchasePrice = purchasePriceNet.multiply(correctedDeliveryQuantity).round(4); // summary price for all purchased articles
    }

    PriceResult priceRes = new PriceResult();
    {
      priceRes.calcType = calculusType;
      priceRes.priceLevel = priceLevel;
      priceRes.discountPercent = TNumbersFactory.ZERO; 
      priceRes.basePrice = TNumbersFactory.createNumber(purchasePriceNet);
      priceRes.unitPrice = purchasePriceNet;
      priceRes.totalValue = purchasePrice;
      priceRes.sellPrice = retailPriceNet;
      priceRes.stockPrice = TNumbersFactory.createNumber(sellingPrice);
      priceRes.listPrice = retailPrice;
    }
    return priceRes;
  }

  @Override
  public ParamMap toParams(int docType) {
    ParamMap params = new ParamMap();

    params.put("Aktywny", context.getActive());
    params.put("DocId", context.getDocId() + "");
    params.put("ExtDokId", context.getDocId() + "");
    params.put("TypDok", docType);

    DataList list = new DataList(ColumnType.STRUCT);

    // Each item's order number is used both as its external id, as a string, and as its sequence
    // value, as an integer.
    for (DocumentItem item : (ArrayList<DocumentItem>)items) {
      ParamMap p = new ParamMap();

      p.put("ExtId", item.item.getOrder() + "");
      p.put("ReceiptItemId", ContextHolder.instance().lookup(item.item.getReceiptItemId()));
      p.put("Kolejnosc", item.item.getOrder());

      list.add(p);
    }

    params.put("DocItems", list);
    return params;
  }

  @Override
  protected DocumentItem createItemWithPrice(
      DataRow item,
      DataRow article,
      DataRow priceLevelRow,
      int id,
      int groupId)
  {
    // items of this document always get index 0
    return super.createItemWithPrice(item, article, priceLevelRow, id, 0);
  }

  @Override
  protected void addHeaderRecords() throws DataException {
    super.addHeaderRecords();

    // The document-number record of type 28 is added only when the header has a DocNumber field.
    if (docHeader.has("DocNumber")) {
      DocRecord record = new DocRecord();
      record.setType(28);
      record.setValue(docHeader.getString("DocNumber"));

      records.add(record);
    }
  }

  @Override
  protected void addStatusRecord() {
    String isAcceptedNow = "";
    int docStatus = docHeader.getInteger("IsPending");
    // IsPending values 0, 2 and 4 count as accepted and give "1"; any other value gives "0".
    if (docStatus == 0
           || docStatus == 2
           || docStatus == 4) {
      isAcceptedNow = "1";
    } else {
      isAcceptedNow = "0";
    }

    DocRecord record = new DocRecord();
    record.setType(119);
    record.setValue(isAcceptedNow);

    records.add(record);
  }
}
