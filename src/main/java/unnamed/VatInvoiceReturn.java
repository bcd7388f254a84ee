/*
 * Configures a VAT invoice return on top of WzDocument, with its own document type and the price
 * type passed in by the caller. The constructor reads the id of the original invoice from the
 * header's FakturaVatOrg row when that row is present. createItemWithPrice adds the returned
 * quantity to each item that has one, and skipCheck replaces the inherited check with an empty
 * body.
 */
package unnamed;

import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class VatInvoiceReturn extends WzDocument {

  /**
   * This field stays -1 when the header has no FakturaVatOrg row, when that row has no DokId, or
   * when reading it fails.
   */
  protected int vatOrgId = -1;

  public VatInvoiceReturn(
      int objectId,
      DataRow header,
      DataRow unit,
      HashMap textFields,
      HashMap params,
      DocumentContext context,
      int prices,
      boolean discounts,
      int priceType)
  {
    super(objectId, header, unit, textFields, params, context, prices, discounts);
    super.docType = 7;
    super.priceType = priceType;

    if (header.has("FakturaVatOrg")) {
      // Any error raised while reading the parent row is printed and ignored, so construction
      // still succeeds and vatOrgId keeps -1.
      try {
        DataRow parent = header.getRow("FakturaVatOrg");
        if (parent.has("DokId")) {
          vatOrgId = AppContext2.parseId(parent.getObject("DokId"));
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }    
    }
  }

  @Override
  public void initState()  {
    super.initState();
  }

  @Override
  protected DocumentItem createItemWithPrice(
      DataRow syosItemRow,
      DataRow unitRow,
      DataRow priceRow,
      int articleId,
      int groupId)
  {
    DocumentItem item = super.createItemWithPrice(syosItemRow, unitRow, priceRow, articleId, groupId);

    // The returned quantity is set only for rows that carry ReturnedQuantity; other items keep
    // whatever value the base item has.
    if (syosItemRow.has("ReturnedQuantity")) {
      item.item.setReturnedQuantity(TNumbersFactory.createNumber(syosItemRow.getDecimal("ReturnedQuantity")));
    }

    return item;
  }

  @Override
  protected void accumulateTotals(DbConnection conn) throws ImportException  {
    super.accumulateTotals(conn);
  }

  @Override
  protected void skipCheck() {
    // no op
  }

  @Override
  protected void addFormulaRecords() {
    super.addFormulaRecords();
  }

  @Override
  protected void addLoyaltyPoints() {
    super.addLoyaltyPoints();
  }

  @Override
  protected void applySourceIndex() {
    super.applySourceIndex();
  }

  @Override
  protected void updateHeaderReferences() {
    super.updateHeaderReferences();
  }

}
