/*
 * Builds a web order document on top of BaseReceiptDocument. It keeps the header row, an optional
 * customer id and a document type code, and uses them during later steps. prepare copies the
 * header status into the shared context and, for one type code, reserves stock for every item,
 * recording this in reservationDone. createPriceResult derives net prices, discounts and line
 * values from gross item prices. createItemWithPrice takes an item's index from the matching
 * document line, and setCustomer picks the customer reference. toParams exports one entry per
 * item, as the purchase receipt does.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class WebOrderDocument extends BaseReceiptDocument {

  private Integer customerId = null;
  private Integer docTypeCode = null;

  /**
   * This flag becomes true only in prepare, after reserveItems has run without throwing.
   */
  private boolean reservationDone = false;

  // header row of the imported web order
  DataRow header = null;

  public boolean isReservationDone() {
    return reservationDone;
  }

  public WebOrderDocument(
        int objectId,
        DataRow header,
        DataRow unit,
        HashMap textFields,
        HashMap params,
        DocumentContext context,
        Integer customerId,
        Integer docTypeCode)
  {
    super(objectId, header, unit, textFields, params, context, false);
    this.customerId = customerId;
    this.docTypeCode = docTypeCode;
    this.header = header;

    super.docType = 49;
  }

  /**
   * Returns the inherited linkedIds set itself rather than a copy, so callers that change it also
   * change the document's state.
   */
  public HashSet getLinkedIds() {
    return linkedIds;
  }

  @Override
  public void initState()  {
    super.initState();
  }

  @Override
  public void prepare(DbConnection conn) throws ImportException, DataException {
    super.prepare(conn);

    // docTypeCode must not be null here, because intValue() is called on it directly.
    if(docTypeCode.intValue() == 33 || docTypeCode.intValue() == 1003) {
      if(this.header.has("Status")) { 
        Integer status = this.header.getInteger("Status");
        context.setStatus(status.intValue());
        // The context status checked here has just been set from the header status on the line
        // above.
        if((status.intValue() == 5 || status.intValue() == 1)
             && context.getStatus() == 1)
        {
          context.setState(0);
          if (docTypeCode.intValue() == 33) {
            // Stock is reserved only for type code 33, header status 1, and the header flag
            // StockReservationWebOrderFromCustomer equal to "1"; hasValue is checked first so that
            // getString is not called on a missing value.
            if(status.intValue() == 1
                 && header.hasValue("StockReservationWebOrderFromCustomer")
                 && header.getString("StockReservationWebOrderFromCustomer").equals("1")) 
            {
              reserveItems(header.getList("DocItems"), reservation.getWarehouseId(), true, reservation, false, conn, false);
              reservationDone = true;
            }
          }
        }
      }
    }
  }

  /**
   * Each row of the list is matched to an item id through its ExternalId and reserves its
   * CorrectedDeliveryQuantity in the given warehouse. Any failure is wrapped in an
   * ImportException, so rows earlier in the loop may already have been reserved when a later row
   * fails.
   */
  private static void reserveItems(DataList2 list, int warehouseId, boolean customerOrder, ReservationContext reservation, boolean takeInputStockReservationOption, DbConnection conn, boolean canReserveRequested) throws ImportException {
    try {
      for (int i = 0; i < list.size(); i++) {
        DataRow item = (DataRow)list.get(i);

        int itemId = reservation.getLookup().findItem(item.getString("ExternalId"));
        INumber quantity = TNumbersFactory.createNumber(item.getDecimal("CorrectedDeliveryQuantity"));

        NextNumberGenerator.reserve(itemId, warehouseId, quantity, canReserveRequested, customerOrder, conn, false, reservation.getSource());
      }
    }
    catch (Throwable e) {
      throw new ImportException(e.getMessage(), e);
    }
  }

  @Override
  protected void accumulateTotals(DbConnection conn) throws ImportException {
    super.accumulateTotals(conn);
    // The gross total is the net total plus the VAT total, computed after the base class has
    // collected both.
    context.setTotal(context.getNetTotal().add(context.getVatTotal()));
  }

  @Override
  protected PriceResult createPriceResult(DataRow masterPosItem, DataRow artRow, DataRow era, int articleId, int groupId) {
    // the item's own price level overrides the document one
    int priceLevel = context.getPriceLevel();
    // If the item has no PriceLevel value, the document's price level from the context is used.
    if(masterPosItem.hasValue("PriceLevel")) priceLevel = masterPosItem.getInteger("PriceLevel").intValue();

    BigDecimal sellingPrice = null;

    if (era != null) sellingPrice = era.getDecimal("cenamag");
    else sellingPrice = artRow.getDecimal("cenaew");

    INumber quantity = TNumbersFactory.createNumber(masterPosItem.getDecimal("correcteddeliveryquantity"));
    // Despite its name, this holds 100 plus the VAT rate, for example 123 at 23% VAT, and is used
    // as the divisor that turns gross prices into net prices.
    INumber vatRate = TNumbersFactory.createNumber(masterPosItem.getDecimal("VatRateValue")).add(TNumbersFactory.HUNDRED);

    INumber purchasePrice = TNumbersFactory.ZERO;
    INumber basePrice = TNumbersFactory.ZERO;
    INumber extraCharge = TNumbersFactory.ZERO;
    INumber lastPurchasePrice = TNumbersFactory.ZERO;

    // For example, a gross SellPrice of 24.60 at 23% VAT gives 24.60 × 100 / 123 = 20.0000.
    INumber sellingPriceNetto = TNumbersFactory.createNumber(masterPosItem.getDecimal("SellPrice")).multiply(TNumbersFactory.HUNDRED).divideStd(vatRate, 4);
    INumber retailPriceNetto = TNumbersFactory.createNumber(masterPosItem.getDecimal("RetailPriceBrutto")).multiply(TNumbersFactory.HUNDRED).divideStd(vatRate, 4);
    INumber oldRetailPriceNetto = TNumbersFactory.createNumber(masterPosItem.getDecimal("OldRetailPriceBrutto")).multiply(TNumbersFactory.HUNDRED).divideStd(vatRate, 4);
    // The line value is the net retail price times the corrected quantity, rounded to four places;
    // for example 20.0000 × 3 gives 60.0000.
    INumber lineValue = retailPriceNetto.multiply(quantity).round(4);
    INumber oldPrice = TNumbersFactory.createNumber(oldRetailPriceNetto);

    INumber discountPercent = TNumbersFactory.ZERO;

    if(masterPosItem.getInteger("DiscountType").intValue() == 1) {
      // Only DiscountType 1 carries a percentage discount; the percentage is turned into a
      // fraction, so 15 becomes 0.15. Any other type leaves the discount at zero.
      discountPercent = TNumbersFactory.createNumber(masterPosItem.getDecimal("PercentDiscount")).moveDecimalPoint(-2);
    }

    PriceResult result = new PriceResult();
    {
      // The calculation type is always 3 for web orders, and the old retail net price serves as
      // both the base price and the list price.
      result.calcType = 3;
      result.priceLevel = priceLevel;
      result.discountPercent = discountPercent;
      result.basePrice = oldPrice;
      result.unitPrice = retailPriceNetto;
      result.totalValue = lineValue;
      result.sellPrice = sellingPriceNetto;
      result.stockPrice = TNumbersFactory.createNumber(sellingPrice);
      result.listPrice = oldPrice;
    }

    return result;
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
    // An index of 0 is used whenever there are no document lines, the row has no usable
    // ExternalId, or no document line matches it.
    int index = 0;
    try {
      if(docLines != null && item.has("ExternalId") && item.getObject("ExternalId") != null && item.getString("ExternalId").length() > 0) {
        // An ExternalId that is not a number throws here; the catch below then leaves the index at
        // 0.
        int externalId = Integer.parseInt(item.getString("ExternalId"));
        // The first document line whose external id matches the row supplies the index.
        for (DocLine docLine : (List<DocLine>)docLines) {
          if(docLine != null && docLine.getExternalId() == externalId) {
            index = docLine.getIndex();
            break;
          }
        }

        // rows of a web order document in status 5, 1 or 4 all get index 0
        String paramDocTypeField = "TypDok";
        // This check runs after the lookup above, so it replaces any index already found.
        if(params.has(paramDocTypeField) && params.getObject(paramDocTypeField) != null && params.getInteger(paramDocTypeField).intValue() == 49) {
          String headerStatusIdField = "Status";
          if(header.hasValue(headerStatusIdField)
             && (header.getInteger(headerStatusIdField).intValue() == 5
                 || header.getInteger(headerStatusIdField).intValue() == 1
                 || header.getInteger(headerStatusIdField).intValue() == 4))
          {
            index = 0;
          }
        }
      }
    } catch(Exception e) {
      e.printStackTrace();
      index = 0;
    }
    return super.createItemWithPrice(item, article, priceLevelRow, id, index);
  }

  @Override
  protected void addHeaderRecords() throws DataException {
    super.addHeaderRecords();
  }

  @Override
  protected void addStatusRecord() throws DataException {
    String value = "";
    // Option 52, when present, decides the accepted flag on its own, and IsPending is then
    // ignored: "1" gives "1" and any other value gives "0".
    if(hasOption(52)) {
      if(getOption(52).equals("1")) {
        value = "1";
      }
      else {
        value = "0";
      }
    } else {
      int status = header.getInteger("IsPending");
      // IsPending values 0, 2 and 4 give "1"; any other value gives "0". A missing IsPending fails
      // when it is unboxed to int.
      if (status == 0 || status == 2 || status == 4) {
        value = "1";
      }
      else {
        value = "0";
      }
    }

    DocRecord record = new DocRecord();
    record.setType(119);
    record.setValue(value);

    records.add(record);
  }

  @Override
  protected void setCustomer() {
    // For ExtType 1 the customer id is parsed from CustomerExternalId, which must hold a number or
    // this call throws.
    if (header.has("ExtType")
        && header.getInteger("ExtType").intValue() == 1)
    {
      customer = new CustomerRef(); // Nabywca
      customer.setId(Integer.valueOf(header.getString("CustomerExternalId")).intValue());
    }
    // A customer id given to the constructor is applied last, so it replaces any customer set from
    // the header.
    if (customerId != null) {
      customer = new CustomerRef(); // Nabywca
      customer.setId(customerId.intValue());
    }
  }
}
