/*
 * Builds a WZ document (docType 5) on the shared base and keeps a source index that it passes to
 * numbering. Item creation rounds a supplied sell price. Each ConnectedFormulaTable row with
 * ExtDokId becomes a link and two connected records, and header records carry the creation time
 * and an optional payment token. Loyalty entries are built from LoyaltyPointsTable with document
 * id -1. updateHeaderReferences then writes documentNumber into those entries and into the type
 * 105 connected records, which addConnectedRecords creates without a value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class WzDocument extends BaseReceiptDocument {

    /**
     * Replaced by the constructor argument and handed to numbering in applySourceIndex.
     */
    protected int sourceIndex = -1;

    public WzDocument(int typeDok, DataRow row, DataRow tableRef,
            HashMap stateRow, HashMap itemRow, DocumentContext ctx,
            int sourceIndex, boolean unpaid) {
        super(typeDok, row, tableRef, stateRow, itemRow, ctx, unpaid);
        this.sourceIndex = sourceIndex;
        docType = 5;
    }

    @Override
    public void initialize() {
        super.initialize();

        // Invoice flag 1 is set only while documentNumber is still -1, and only if
        // WZCreatedBySaveAsInvoiceVat is both present and true.
        if (documentNumber == -1) {
            String sayeaKey = "WZCreatedBySaveAsInvoiceVat";
            if (params.hasKey(sayeaKey) && params.getBoolean(sayeaKey)) {
                document.setInvoiceFlag(1);
            }
        }
    }

    @Override
    protected DocumentItem createItem(DataRow rowRef,
            DataRow rowRef1, DataRow rowRef2, int itemState, int rounding) {
        DocumentItem documentItem = super.createItem(rowRef, rowRef1, rowRef2,
                itemState, rounding);
        // The sell price is replaced only when the row has SellPrice. The rounder gets the item
        // VAT rate moved two places (23 gives 0.23) and a flag that is true when that rate is -1.
        if (rowRef.hasKey("SellPrice")) {
            PriceRounder rounder = RoundingFactory.create(
                    AppContext2.getConfig(),
                    TNumbersFactory.createNumber(
                            documentItem.item.getVatRate())
                            .moveDecimalPoint(-2),
                    documentItem.item
                            .getVatRate() == -1);
            documentItem.item.setSellPrice(rounder
                    .round(TNumbersFactory
                            .createNumber(rowRef
                                    .getDecimal("SellPrice"))));
        }
        return documentItem;
    }

    @Override
    protected void accumulateTotals(DbConnection conn) throws ImportException {
        super.accumulateTotals(conn);
        document.setGrossTotal(document.getNetTotal().add(document.getVatTotal()));
    }

    /**
     * Empty, so the base check is skipped for WZ documents.
     */
    @Override
    protected void skipCheck() {
    }

    @Override
    protected void loadConnectedDocuments() {
        String ConnectedDocTableName = "ConnectedFormulaTable";
        if (!params.hasKey(ConnectedDocTableName)
                || params.getTable(ConnectedDocTableName).size() == 0) {
            return;
        }
        DataList2 docRefs = params.getTable(ConnectedDocTableName);
        // Unlike the price-change document, every row with ExtDokId gets a link, not just the
        // first.
        for (int i = 0; i < docRefs.size(); i++) {
            DataRow docRef = (DataRow) docRefs.get(i);
            if (docRef.hasKey("ExtDokId")) {
                ChainLink link = new ChainLink();
                link.setExtDocId(Integer.valueOf(docRef.getString("ExtDokId")).intValue());
                formulaLinks.add(link);
            }
        }
    }

    @Override
    protected void addHeaderRecords() throws DataException {
        super.addHeaderRecords();
        super.addCommonRecords();
        DocRecord rec = new DocRecord();
        rec.setType(186);
        // The type 186 record holds CreationDateTime as yyyyMMddHHmmss.
        String creationDate = DateFormatter.fromDate(
                params.getDate("CreationDateTime")).format("yyyyMMddHHmmss");
        rec.setValue(creationDate);
        records.add(rec);

        String paymentToken = DataUtils
                .getStringOrEmpty(params, "TokenPlatnosci").trim();
        // The token is trimmed, so a blank or missing token adds no type 282 record.
        if (paymentToken.length() > 0) {
            rec = new DocRecord();
            rec.setType(282);
            rec.setValue(paymentToken);
            records.add(rec);
        }
    }

    @Override
    protected void addConnectedRecords() {
        String ConnectedDocTableName = "ConnectedFormulaTable";
        if (!params.hasKey(ConnectedDocTableName)
                || params.getTable(ConnectedDocTableName).size() == 0) {
            return;
        }
        DataList2 docRefs = params.getTable(ConnectedDocTableName);
        for (int i = 0; i < docRefs.size(); i++) {
            DataRow docRef = (DataRow) docRefs.get(i);
            if (docRef.hasKey("ExtDokId")) {
                // Each formula row gets a type 105 record with no value, filled by
                // updateHeaderReferences, and a type 28 record with the current document number.
                DocRecord rec = new DocRecord();
                rec.setDocId(Integer.valueOf(docRef.getString("ExtDokId"))
                        .intValue());
                rec.setType(105);
                connectedRecords.add(rec);

                // Numer WZ
                rec = new DocRecord();
                rec.setDocId(Integer.valueOf(docRef.getString("ExtDokId"))
                        .intValue());
                rec.setType(28);
                rec.setValue(document.getNumber());
                connectedRecords.add(rec);
            }
        }
    }

    @Override
    protected void addLoyaltyPoints() {
        String loyaltyPointsTableName = "LoyaltyPointsTable";
        if (!params.hasKey(loyaltyPointsTableName)
                || params.getTable(loyaltyPointsTableName).size() == 0) {
            return;
        }
        DataList2 loyaltyPointsList = params
                .getTable(loyaltyPointsTableName);
        for (int i = 0; i < loyaltyPointsList.size(); i++) {
            DataRow lyptRef = (DataRow) loyaltyPointsList.get(i);
            if (!lyptRef.hasKey("RuleExtId")) {
                continue;
            }
            String pseudoId = lyptRef.getString("RuleExtId");
            // Rows without RuleExtId, or whose id is null or starts with P or L, are skipped; the
            // rest must parse as integers, e.g. "12" gives 12.
            if (pseudoId == null
                    || (pseudoId.startsWith("P") || pseudoId
                            .startsWith("L"))) {
                continue;
            }
            Integer itemIndex = lyptRef.getInteger("Ordinal");
            Integer number = null;
            // The account number is parsed only when the key is present and non-empty; otherwise
            // null is passed.
            if (lyptRef.hasKey("AcccountExternalId")
                    && lyptRef.getString("AcccountExternalId")
                            .length() > 0) {
                number = Integer.valueOf(lyptRef
                        .getString("AcccountExternalId"));
            }

            // -1 is the document id here; updateHeaderReferences overwrites it with
            // documentNumber.
            LoyaltyEntry lypt = LoyaltyFactory.create(
                    Integer.valueOf(-1), lyptRef,
                    Integer.valueOf(pseudoId), itemIndex,
                    number);
            lypt.setDetails(LoyaltyUtils.parseDetails(lyptRef));
            loyaltyEntries.add(lypt);
        }
    }

    @Override
    protected void applySourceIndex() {
        numbering.setSourceIndex(sourceIndex);
    }

    @Override
    protected void updateHeaderReferences() {
        super.updateHeaderReferences();
        // Aktualizacja WZ w odpowiednich polach
        for (DocRecord connectedRecord : (ArrayList<DocRecord>) connectedRecords) {
            // Only type 105 records receive the number; the type 28 records keep the value set in
            // addConnectedRecords.
            if (connectedRecord.getType() == 105) {
                connectedRecord.setValue(String
                        .valueOf(documentNumber));
            }
        }
        for (LoyaltyEntry loyaltyPointEntry : (ArrayList<LoyaltyEntry>) loyaltyEntries) {
            loyaltyPointEntry.setDocumentId(Integer
                    .valueOf(documentNumber));
        }
    }

}
