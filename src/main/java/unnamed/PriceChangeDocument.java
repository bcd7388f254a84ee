/*
 * Turns imported row data into a price-change document on top of the shared receipt-document
 * pipeline. It overrides the hooks that derive item prices, header and connected records, and the
 * exported item list. buildPriceItem picks one of four price calculations from the useOldPrice
 * constructor flag and the row's calcType, and returns them in a PriceResult. The static helpers
 * need no instance: calcBasePrices and calcPricesWithFallback assemble a VAT code plus four base
 * prices from successive data sources. saveSummaryRecord and saveDetailRecord each write at most
 * one DocAttribute of type 63 or 18 per document item.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PriceChangeDocument extends BaseReceiptDocument {

	/**
	 * Set only by the constructor; when true, buildPriceItem takes the old-retail-price branch
	 * whatever calcType the row holds.
	 */
	private boolean useOldPrice = false;

	public PriceChangeDocument(int typeDok, DataRow row, DataRow tableRef,
			HashMap stateRow, HashMap itemRow, DocumentContext ctx,
			boolean useOldPrice) {
		// The base always receives false for its last flag here, and docType is assigned after
		// super returns, so 2 is the value the instance keeps.
		super(typeDok, row, tableRef, stateRow, itemRow, ctx, false);
		this.useOldPrice = useOldPrice;
		docType = 2;
	}

	@Override
	public void initialize() {
		super.initialize();
	}

	@Override
	protected void accumulateTotals(DbConnection conn) throws ImportException {
		super.accumulateTotals(conn);
		// Gross is replaced by net plus VAT after the base accumulation, e.g. net 100.00 and VAT
		// 23.00 give gross 123.00.
		document.setGrossTotal(document.getNetTotal().add(document.getVatTotal()));
	}

	@Override
	protected void loadConnectedDocuments() {
		String ConnectedDocTableName = "ConnectedDocumentTable";
		// Only the first row of ConnectedDocumentTable is used; a missing or empty table leaves
		// chainLinks unchanged.
		if (!params.hasKey(ConnectedDocTableName)
				|| params.getTable(ConnectedDocTableName).size() == 0) {
			return;
		}
		DataRow docRef = (DataRow) params.getTable(ConnectedDocTableName).get(0);
		ChainLink link = new ChainLink();
		// DocId arrives as a string and is parsed, so a non-numeric value throws
		// NumberFormatException.
		int docRefId = Integer.valueOf(docRef.getString("DocId"));
		link.setDocId(docRefId);
		chainLinks.add(link);
	}

	@Override
	protected PriceResult buildPriceItem(DataRow rowRef, DataRow rowRef1,
			DataRow rowRef2, int itemState, int rounding) {
		int unitId = document.getUnitId();
		// The stock price comes from rowRef2's cenamag when a second row is given, otherwise from
		// rowRef1's cenaew; rowRef1 is read for CenaEw below in every case.
		BigDecimal price = null;
		if (rowRef2 != null)
			price = rowRef2.getDecimal("cenamag");
		else
			price = rowRef1.getDecimal("cenaew");

		INumber linequantity = TNumbersFactory.createNumber(rowRef
				.getDecimal("correcteddeliveryquantity"));
		// vatRate holds 100 plus the percentage, so gross × 100 / vatRate gives net:
		// RetailPriceBrutto 12.30 with VatRateValue 23 gives 1230 / 123 = 10.0000.
		INumber vatRate = TNumbersFactory.createNumber(rowRef
				.getDecimal("VatRateValue")).add(TNumbersFactory.HUNDRED);
		INumber netValueWithoutDiscount = TNumbersFactory.createNumber(rowRef
				.getDecimal("RetailPriceBrutto")).multiply(TNumbersFactory.HUNDRED)
				.divideStd(vatRate, 4);
		INumber netPrice99 = TNumbersFactory.createNumber(rowRef1
				.getDecimal("CenaEw"));

		INumber priceNetto = netValueWithoutDiscount;
		INumber unitPrice = TNumbersFactory.ZERO;
		INumber priceNetto2 = TNumbersFactory.ZERO;
		// Resulting calcType: useOldPrice gives 3, row calcType 3 gives 8, row calcType 1 gives 2,
		// and any other row keeps 1.
		int calcType = 1;
		if (useOldPrice) {
			calcType = 3;
			// The sell price is rebuilt from Oldretailpricebrutto, the unit price is CenaEw and
			// the total is unit × quantity to 4 places, e.g. 2.5 × 4 = 10.0000.
			priceNetto = TNumbersFactory.createNumber(rowRef
					.getDecimal("Oldretailpricebrutto")).multiply(
					TNumbersFactory.HUNDRED).divideStd(vatRate, 4);
			unitPrice = TNumbersFactory.createNumber(rowRef1.getDecimal("CenaEw"));
			priceNetto2 = unitPrice.multiply(linequantity).round(4);
		} else if (rowRef.getInteger("calcType").intValue() == 3) {
			calcType = 8;
			// The net of PurchasePriceBrutto to 2 places is taken as the line total and split over
			// quantityinbullpack: 24.60 at 23% gives 20.00, and a pack of 8 gives 2.5000 per unit.
			INumber netValueWithCorrection = TNumbersFactory.createNumber(
					rowRef.getDecimal("PurchasePriceBrutto")).multiply(
					TNumbersFactory.HUNDRED).divideStd(vatRate, 2);
			unitPrice = netValueWithCorrection.divideStd(TNumbersFactory
					.createNumber(rowRef.getDecimal("quantityinbullpack")), 4);
			priceNetto2 = netValueWithCorrection;
		} else if (rowRef.getInteger("calcType").intValue() == 1) {
			calcType = 2;

			if (document.getPriceMode() == 1) {
				// correctedtotalpurchasebrutto ma stawkę vat
				INumber correctedtotalpurchasebrutto = TNumbersFactory
						.createNumber(rowRef.getDecimal("correctedtotalpurchasebrutto"));
				INumber vatrate = TNumbersFactory.createNumber(rowRef
						.getDecimal("vatratevalue"));
				if (vatrate.isPositive()) {
					// vat becomes rate × 0.01 + 1, e.g. 23 gives 1.23; a corrected total of 123.00
					// then nets to 100.0000, and a quantity of 4 gives a unit price of 25.0000.
					INumber vat = vatrate.multiply(
							TNumbersFactory.createNumber(0.01)).add(
							TNumbersFactory.ONE);
					priceNetto2 = TNumbersFactory
							.createNumber(correctedtotalpurchasebrutto)
							.divideStd(vat, 4);
					unitPrice = priceNetto2.divideStd(linequantity, 4);
				} else {
					// With a zero or negative rate the gross total is divided by quantity
					// directly, and totalValue stays zero.
					unitPrice = correctedtotalpurchasebrutto.divideStd(
							linequantity, 4);
				}

			} else {
				priceNetto2 = TNumbersFactory.createNumber(rowRef
						.getDecimal("CorrectedTotalPurchaseNetto"));
				// A zero quantity leaves unitPrice at zero while the total still carries
				// CorrectedTotalPurchaseNetto.
				if (!linequantity.isZero()) {
					unitPrice = priceNetto2.divideStd(linequantity, 4);
				}
			}
		} else {
			// Default case: unit net from PurchasePriceBrutto to 2 places and total as unit ×
			// quantity to 4 places, e.g. 20.00 × 3 = 60.0000.
			unitPrice = TNumbersFactory.createNumber(rowRef
					.getDecimal("PurchasePriceBrutto")).multiply(
					TNumbersFactory.HUNDRED).divideStd(vatRate, 2);
			priceNetto2 = unitPrice.multiply(linequantity).round(4);
		}
		INumber unitPriceTmp = TNumbersFactory.createNumber(unitPrice);

		PriceResult result = new PriceResult();
		result.calcType = calcType;
		result.unitId = unitId;
		result.discountPercent = TNumbersFactory.ZERO;
		result.basePrice = unitPriceTmp;
		result.unitPrice = unitPrice;
		result.totalValue = priceNetto2;
		// sellPrice is the net retail price (old or current), listPrice is rowRef1's CenaEw, and
		// the discount is always zero.
		result.sellPrice = priceNetto;
		result.stockPrice = TNumbersFactory.createNumber(price);
		result.listPrice = netPrice99;
		return result;
	}

	@Override
	public ParamMap toDocumentData(int actualType) {
		ParamMap detail = new ParamMap();
		detail.put("Aktywny", Integer.valueOf(document.getActiveFlag()));
		// DocId and ExtDokId both carry the document id as a string.
		detail.put("DocId", String.valueOf(document.getId()));
		detail.put("ExtDokId", String.valueOf(document.getId()));
		detail.put("TypDok", Integer.valueOf(actualType));
		DataList tableData = new DataList(ColumnType.STRUCT);
		// Each item gives one row, with its ordinal as both the ExtId string and the Kolejnosc
		// integer, plus the converted receipt item id and the product id as TowId.
		for (DocumentItem doc : (ArrayList<DocumentItem>) items) {
			ParamMap row = new ParamMap();
			row.put("ExtId", String.valueOf(doc.item.getOrdinal()));
			row.put("ReceiptItemId", ContextHolder
					.getInstance().toReceiptItemId(doc.item.getReceiptItemId().intValue()));
			row.put("Kolejnosc", Integer.valueOf(doc.item.getOrdinal()));
			row.put("TowId", Integer.valueOf(doc.item.getProductId()));
			tableData.add(row);
		}
		detail.put("DocItems", tableData);
		return detail;
	}

	@Override
	protected DocumentItem createItem(DataRow rowRef, DataRow rowRef1,
			DataRow rowRef2, int itemState, int rounding) {
		// The caller's rounding argument is dropped; the base always receives 1.
		return super.createItem(rowRef, rowRef1, rowRef2, itemState, 1);
	}

	@Override
	protected void addHeaderRecords() throws DataException {
		super.addHeaderRecords();
		// The type 28 record is added after the base header records, and only when DocNumber is
		// present.
		if (params.hasKey("DocNumber")) {
			DocRecord rec = new DocRecord();
			rec.setType(28);
			String nrDok = params.getString("DocNumber");
			rec.setValue(nrDok);
			records.add(rec);
		}
	}

	/**
	 * Empty, so the base version of this step does not run for this document type.
	 */
	@Override
	protected void prepareRecords() {
	}

	@Override
	protected void addPendingRecord() {
		// The document's own type 119 record carries the pendingFlag value.
		DocRecord rec = new DocRecord();
		rec.setType(119);
		rec.setValue(pendingFlag());
		records.add(rec);
	}

	@Override
	protected void addConnectedRecords() {
		// Only in config mode 1: each connected row whose DocumentType is 1024 gets a type 119
		// record bound to its DocId, carrying the same pending flag as this document.
		if (config.getMode() == 1
				&& params.hasKey("ConnectedDocumentTable")) {
			DataList2 connectedDocs = params
					.getTable("ConnectedDocumentTable");
			for (int i = 0; i < connectedDocs.size(); i++) {
				DataRow docRef = (DataRow) connectedDocs.get(i);
				if (docRef.getInteger("DocumentType").intValue() == 1024) {

					Integer refDocId = Integer.valueOf(docRef.getString("DocId"));

					DocRecord rec = new DocRecord();
					rec.setDocId(refDocId.intValue());
					rec.setType(119);
					rec.setValue(pendingFlag());
					connectedRecords.add(rec);
				}
			}
		}
	}

	private String pendingFlag() {
		// IsPending values 0, 2 and 4 map to "1" and any other value maps to "0", e.g. 3 gives
		// "0".
		int state = params.getInteger("IsPending");
		return (state != 0 && state != 2 && state != 4) ? "0" : "1";
	}

	/**
	 * Returns {vatCode, net, retailNet, retailBrutto, brutto}, filled from the PriceStore row
	 * first and then from the product for anything still null; note that brutto sits last, after
	 * retailBrutto.
	 */
	public static INumber[] calcBasePrices(int productId, Integer inventoryCode,
			DbConnection conn) throws ImportException {

		INumber baseNet = null;
		INumber baseRetailNet = null;
		INumber baseRetailBrutto = null;
		INumber baseBrutto = null;
		PriceStore priceRecord = PriceStore.find(conn, inventoryCode,
				Integer.valueOf(productId), false);
		if (priceRecord != null) {
			if (baseNet == null) {
				baseNet = priceRecord.getNetPrice();
			}
			if (baseRetailNet == null) {
				baseRetailNet = priceRecord.getRetailNetPrice();
			}
			if (baseBrutto == null) {
				baseBrutto = priceRecord.getGrossPrice();
			}
			if (baseRetailBrutto == null) {
				baseRetailBrutto = priceRecord.getRetailGrossPrice();
			}
		}
		// The product is always loaded because the VAT code is read from it, even when PriceStore
		// supplied all four prices.
		FuelProduct product = FuelProduct.find(conn, productId, false, false);
		if (baseNet == null || baseRetailNet == null || baseBrutto == null
				|| baseRetailBrutto == null) {
			if (baseNet == null) {
				baseNet = product.getNetPrice();
			}
			if (baseRetailNet == null) {
				baseRetailNet = product.getRetailNetPrice();
			}
			if (baseBrutto == null) {
				baseBrutto = product.getGrossPrice();
			}
			if (baseRetailBrutto == null) {
				baseRetailBrutto = product.getRetailGrossPrice();
			}
		}
		Integer vatCode = product.getVatCode();
		// Codes above 100 are cut by integer division, e.g. 2300 and 2350 both give 23; 100 itself
		// is kept.
		if (vatCode > 100)
			vatCode = vatCode / 100;
		return new INumber[] { TNumbersFactory.createNumber(vatCode.intValue()),
				baseNet, baseRetailNet, baseRetailBrutto, baseBrutto };
	}

	/**
	 * Same result layout as calcBasePrices, from a longer chain of sources: item attribute 1023,
	 * then the price-history entry, then PriceStore, then the product. inventoryCode must be
	 * non-null because it is unboxed.
	 */
	public static INumber[] calcPricesWithFallback(int docId, int itemIndex, int productId,
									Integer inventoryCode, DbConnection conn,
									AppLogger logger) throws ImportException {
		INumber baseNet = null;
		INumber baseRetailNet = null;
		INumber baseRetailBrutto = null;
		INumber baseBrutto = null;
		ItemPriceAttr priceAttr = ItemPriceAttr.find(conn,
				productId, inventoryCode.intValue(), 1023, false);
		if (priceAttr != null) {
			String prices = priceAttr.getValue();
			// Field 0 is skipped; fields 1 to 4 are net, retail net, brutto and retail brutto, so
			// "x;1.5;2.0" sets only net 1.5 and retail net 2.0.
			String[] pricesTab = prices.split(";");
			if (pricesTab.length >= 2)
				baseNet = TNumbersFactory.createNumber(pricesTab[1]);
			if (pricesTab.length >= 3)
				baseRetailNet = TNumbersFactory.createNumber(pricesTab[2]);
			if (pricesTab.length >= 4)
				baseBrutto = TNumbersFactory.createNumber(pricesTab[3]);
			if (pricesTab.length >= 5)
				baseRetailBrutto = TNumbersFactory
						.createNumber(pricesTab[4]);
		}
		// The history entry is consulted only when the attribute supplied none of the four prices;
		// a partial attribute skips it. Its fields 2 to 5 map in the same order.
		if (baseNet == null && baseRetailNet == null && baseBrutto == null
				&& baseRetailBrutto == null) {
			PriceHistoryEntry priceWarehouseRecord = PriceHistoryEntry.find(conn,
					productId, PriceKind.kolnotStareCeny.getId(), false);
			if (priceWarehouseRecord != null) {
				String prices = priceWarehouseRecord.getValue();
				String[] pricesTab = prices.split(";");
				if (baseNet == null && pricesTab.length >= 3)
					baseNet = TNumbersFactory.createNumber(pricesTab[2]);
				if (baseRetailNet == null && pricesTab.length >= 4)
					baseRetailNet = TNumbersFactory.createNumber(pricesTab[3]);
				if (baseBrutto == null && pricesTab.length >= 5)
					baseBrutto = TNumbersFactory.createNumber(pricesTab[4]);
				if (baseRetailBrutto == null && pricesTab.length >= 6)
					baseRetailBrutto = TNumbersFactory.createNumber(pricesTab[5]);
			}
		}
		// PriceStore and then the product fill only the prices still null after the earlier
		// sources.
		if (baseNet == null || baseRetailNet == null || baseBrutto == null
				|| baseRetailBrutto == null) {
			PriceStore priceRecord = PriceStore.find(conn, inventoryCode,
					Integer.valueOf(productId), false);
			if (priceRecord != null) {
				if (baseNet == null) {
					baseNet = priceRecord.getNetPrice();
				}
				if (baseRetailNet == null) {
					baseRetailNet = priceRecord.getRetailNetPrice();
				}
				if (baseBrutto == null) {
					baseBrutto = priceRecord.getGrossPrice();
				}
				if (baseRetailBrutto == null) {
					baseRetailBrutto = priceRecord.getRetailGrossPrice();
				}
			}
		}

		FuelProduct product = FuelProduct.find(conn, productId, false, false);
		if (baseNet == null || baseRetailNet == null || baseBrutto == null
				|| baseRetailBrutto == null) {
			if (baseNet == null) {
				baseNet = product.getNetPrice();
			}
			if (baseRetailNet == null) {
				baseRetailNet = product.getRetailNetPrice();
			}
			if (baseBrutto == null) {
				baseBrutto = product.getGrossPrice();
			}
			if (baseRetailBrutto == null) {
				baseRetailBrutto = product.getRetailGrossPrice();
			}
		}
		Integer vatCode = product.getVatCode();
		if (vatCode > 100)
			vatCode = vatCode / 100;
		return new INumber[] { TNumbersFactory.createNumber(vatCode.intValue()),
				baseNet, baseRetailNet, baseRetailBrutto, baseBrutto };

	}

	/**
	 * Writes one type 63 attribute per docId and itemIndex; if one already exists, the method
	 * returns without touching it.
	 */
	public static void saveSummaryRecord(int docId, int itemIndex, int productId,
			Integer inventoryCode, DbConnection conn, AppLogger logger) {

		INumber baseNet = null;
		INumber baseRetailNet = null;
		INumber baseRetailBrutto = null;
		INumber baseBrutto = null;

		try {
			DocAttribute scaleRecord = DocAttribute
					.find(docId, itemIndex, 63, conn, false);
			if (scaleRecord != null)
				return;
			INumber[] priceData = calcPricesWithFallback(docId,itemIndex,productId,inventoryCode,conn,logger);

			Integer vatCode = priceData[0].asInteger();
			baseNet = priceData[1];
			baseRetailNet = priceData[2];
			baseRetailBrutto = priceData[3];
			baseBrutto = priceData[4];
			// Layout is V code, then D net, H retail net, N retail brutto and A brutto to four
			// decimals, with "0" for a null price, e.g. "V23;D10.0000;H12.0000;N14.7600;A12.3000".
			String summary = "";
			summary += "V" + vatCode + ";";
			summary += "D"
					+ (baseNet == null ? "0" : baseNet.toStringFormatted("0.0000"))
					+ ";";
			summary += "H"
					+ (baseRetailNet == null ? "0" : baseRetailNet
					.toStringFormatted("0.0000")) + ";";
			summary += "N"
					+ (baseRetailBrutto == null ? "0" : baseRetailBrutto
					.toStringFormatted("0.0000")) + ";";
			summary += "A"
					+ (baseBrutto == null ? "0" : baseBrutto.toStringFormatted("0.0000"));

			if (summary != null && summary.length() > 0) {
				DocAttribute scaleAttr = new DocAttribute();
				scaleAttr.setDocId(docId);
				scaleAttr.setItemIndex(itemIndex);
				scaleAttr.setType(63);
				scaleAttr.setValue(summary);
				scaleAttr.save(true, conn, false);
			}
		} catch (Exception ex) {
			// Any exception is logged at FINEST and printed, and never reaches the caller, so a
			// failed save cannot be detected from outside.
			logger.log(Level.FINEST, ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Writes one type 18 attribute pairing stored price fields with the prices held in item
	 * attributes 7 to 10; it returns early if type 18 already exists.
	 */
	public static void saveDetailRecord(int docId, int itemIndex, int productId,
			Integer inventoryCode, DbConnection conn, AppLogger logger) {
		INumber baseNet = null;
		INumber baseRetailNet = null;
		INumber baseRetailBrutto = null;
		INumber baseBrutto = null;

		try {
			DocAttribute scaleRecord = DocAttribute
					.find(docId, itemIndex, 18, conn, false);
			if (scaleRecord != null)
				return;
			DocAttribute nettoAttr = DocAttribute.find(docId, itemIndex,
					7, conn, false);
			DocAttribute nabcenAttr = DocAttribute.find(docId,
					itemIndex, 8, conn, false);
			DocAttribute bruttoAttr = DocAttribute.find(docId,
					itemIndex, 9, conn, false);
			DocAttribute brutcenaAttr = DocAttribute.find(docId,
					itemIndex, 10, conn, false);

			// Nothing is written unless at least one of attributes 7, 8, 9 or 10 exists.
			if (nettoAttr == null && nabcenAttr == null && bruttoAttr == null
					&& brutcenaAttr == null)
				return;

			// An ItemCheck row for the product and the inventory code, passed as text, is also
			// required.
			ItemCheck itemCheck = ItemCheck.find(conn,
					Integer.valueOf(productId), inventoryCode.toString(), false);
			if (itemCheck == null)
				return;

			if (nettoAttr != null) {
				if (nettoAttr.getValue() != null && nettoAttr.getValue().length() > 0) {
					String prices = nettoAttr.getValue();
					// Stored values are scaled by 10^4, so "123000" becomes 12.3000.
					baseNet = TNumbersFactory.createNumber(prices)
							.moveDecimalPoint(-4);
				}
			}
			if (nabcenAttr != null) {
				if (nabcenAttr.getValue() != null && nabcenAttr.getValue().length() > 0) {
					String prices = nabcenAttr.getValue();
					baseRetailNet = TNumbersFactory.createNumber(prices)
							.moveDecimalPoint(-4);
				}
			}
			if (bruttoAttr != null) {
				if (bruttoAttr.getValue() != null && bruttoAttr.getValue().length() > 0) {
					String prices = bruttoAttr.getValue();
					baseBrutto = TNumbersFactory.createNumber(prices)
							.moveDecimalPoint(-4);
				}
			}
			if (brutcenaAttr != null) {
				if (brutcenaAttr.getValue() != null
						&& brutcenaAttr.getValue().length() > 0) {
					String prices = brutcenaAttr.getValue();
					baseRetailBrutto = TNumbersFactory.createNumber(prices)
							.moveDecimalPoint(-4);
				}
			}

			String details = "";
			PriceHistoryEntry priceWarehouseRecord = PriceHistoryEntry.find(conn,
					productId, PriceKind.kolnotStareCeny.getId(), false);
			if (priceWarehouseRecord != null) {
				String prices = priceWarehouseRecord.getValue();
				String[] pricesTab = prices.split(";");
				// A history entry with fewer than six fields ends the method without falling back
				// to the attribute.
				if (pricesTab.length < 6)
					return;

				// Field 0 comes first, then "stored/new" pairs split by ";": net uses field 2,
				// retail net 3, brutto 5 and retail brutto 4. The last pair adds its own ";" only
				// when present, so "7;a;1.0;2.0;3.0;4.0" with only net 1.1 gives "7;1.0/1.1000;;".
				details += pricesTab[0];
				details += ";";
				if (baseNet != null)
					details += pricesTab[2] + "/"
							+ baseNet.toStringFormatted("0.0000");
				details += ";";
				if (baseRetailNet != null)
					details += pricesTab[3] + "/"
							+ baseRetailNet.toStringFormatted("0.0000");
				details += ";";
				if (baseBrutto != null)
					details += pricesTab[5] + "/"
							+ baseBrutto.toStringFormatted("0.0000");
				if (baseRetailBrutto != null)
					details += ";" + pricesTab[4] + "/"
							+ baseRetailBrutto.toStringFormatted("0.0000");
			} else {
				// Without a history entry, attribute 1023 is used: net field 1, retail net 2,
				// retail brutto 3 and brutto 4, each only if the list is long enough.
				ItemPriceAttr priceAttr = ItemPriceAttr.find(conn,
						productId, inventoryCode.intValue(), 1023, false);

				if (priceAttr != null) {
					String prices = priceAttr.getValue();
					String[] pricesTab = prices.split(";");
					if (pricesTab.length < 2)
						return;
					details += pricesTab[0];
					details += ";";
					if (baseNet != null)
						details += pricesTab[1] + "/"
								+ baseNet.toStringFormatted("0.0000");
					details += ";";
					if (baseRetailNet != null && pricesTab.length >= 3)
						details += pricesTab[2] + "/"
								+ baseRetailNet.toStringFormatted("0.0000");
					details += ";";
					if (baseBrutto != null && pricesTab.length >= 5)
						details += pricesTab[4] + "/"
								+ baseBrutto.toStringFormatted("0.0000");
					if (baseRetailBrutto != null && pricesTab.length >= 4)
						details += ";" + pricesTab[3] + "/"
								+ baseRetailBrutto.toStringFormatted("0.0000");
				}
			}

			// details stays empty, and nothing is saved, when neither the history entry nor
			// attribute 1023 exists.
			if (details != null && details.length() > 0) {
				DocAttribute detailAttr = new DocAttribute();
				detailAttr.setDocId(docId);
				detailAttr.setItemIndex(itemIndex);
				detailAttr.setType(18);
				detailAttr.setValue(details);
				detailAttr.save(true, conn, false);
			}
		} catch (Exception ex) {
			logger.log(Level.FINEST, ex.getMessage(), ex);
			ex.printStackTrace();
		}
	}

}
