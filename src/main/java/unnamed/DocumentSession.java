package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A stocktake document being edited: its lines (each a document item with the product it counts,
 * its stock and counted quantities and whether it is selected), the products and stock of one
 * warehouse in the database, and whether it is being filled or was filled.
 */
class DocumentSession {

	final Lines lines = new Lines();
	final ProductLookup productLookup;
	final DocumentSession editorContext = this;
	/** The prices products are read with; products take no context of their own. */
	final ParseContext priceList = null;
	volatile boolean loading = false;
	volatile boolean finished = false;
	private Runnable onChange = null;

	DocumentSession(DbConnection con, int warehouseId) {
		productLookup = new ProductLookup(con, warehouseId);
	}

	/** Told after the totals change (the editor's table shows the lines again). */
	void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}

	List<Line> getCurrentLines() {
		return lines.list;
	}

	Items getItems() {
		return new Items();
	}

	void refreshTotals() {
		if (onChange != null) {
			onChange.run();
		}
	}

	/** One stocktake line: the document item, its stock (initial) and counted (end) quantity and price. */
	static final class Line implements DocumentItem.Header, DocumentItem.ProductRef {

		final PricedDocumentItem item = new PricedDocumentItem(1005, null, true, false, false, 2);
		INumber initialQuantity = TNumbersFactory.ZERO;
		INumber endQuantity = TNumbersFactory.ZERO;
		INumber price = TNumbersFactory.ZERO;
		INumber batchPrice = null;
		INumber batchValue = null;
		int operationType = 0;
		boolean selected = false;
		boolean editing = false;

		@Override
		public Line getProductRef() {
			return this;
		}

		@Override
		public ProductData getProductData() {
			return item.getProduct();
		}

		DocumentHeader getHeader() {
			return item.getProduct().getProductId();
		}

		String getCode() {
			return item.getCode();
		}

		String getUnitOfMeasure() {
			return item.getUnitOfMeasure();
		}

		void setReturnedQuantity(INumber quantity) {
			item.setQuantityReturn(quantity);
		}

		/** The valuation of the line: the product's net purchase price. */
		Valuation getVatOther() {
			return () -> item.hasProduct() && item.getProduct().getPurchasePrice() != null ? item.getProduct().getPurchasePrice() : TNumbersFactory.ZERO;
		}

		/** The counted quantity at the line's price. */
		INumber getTotalValue() {
			return endQuantity.multiply(price);
		}

		/** A price a line is valued at. */
		interface Valuation {
			INumber getNetSourcePrice();
		}
	}

	/** The lines in document order, with their selection. */
	static final class Lines {

		final List<Line> list = new ArrayList<>();
		private boolean frozen = true;
		/** How lot and batch fields are kept: null or 1 none, other values fill them. */
		private Integer mode = null;

		int size() {
			return list.size();
		}

		Line getLine(int index) {
			return list.get(index);
		}

		PricedDocumentItem addLine() {
			Line line = new Line();
			list.add(line);
			return line.item;
		}

		Line lineOf(PricedDocumentItem item) {
			for (Line line : list) {
				if (line.item == item) {
					return line;
				}
			}
			return null;
		}

		boolean isSelected(int index) {
			return list.get(index).selected;
		}

		void removeLine(int index, boolean removeItem) {
			list.remove(index);
		}

		/** Line numbers follow the order of the lines again. */
		void compact() {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).item.setSequenceNumber(i + 1);
			}
		}

		/** Each counted line's price follows its product; lines taken by hand keep theirs. */
		void recalculate() {
			for (Line line : list) {
				if (line.price.isZero() && line.item.hasProduct()) {
					line.price = line.getVatOther().getNetSourcePrice();
				}
			}
		}

		void setFrozen(boolean frozen) {
			this.frozen = frozen;
		}

		boolean isFrozen() {
			return frozen;
		}

		Integer getMode() {
			return mode;
		}

		void setMode(Integer mode) {
			this.mode = mode;
		}
	}

	/** The lines as document items: a counted quantity or selection set on one goes to its line. */
	final class Items {

		DocumentItem getItemAt(int index) {
			Line stockLine = lines.getLine(index);
			return new DocumentItem(stockLine, stockLine.item.getQuantity()) {
				@Override
				public void setQuantity(INumber quantity) {
					super.setQuantity(quantity);
					stockLine.item.setQuantity(quantity);
					stockLine.initialQuantity = quantity;
				}

				@Override
				public void setSelected(boolean selected) {
					super.setSelected(selected);
					stockLine.selected = selected;
				}
			};
		}

		INumber getQuantityAt(int index) {
			return lines.getLine(index).item.getQuantity();
		}

		void setItemSelected(int index, boolean selected) {
			lines.getLine(index).selected = selected;
		}
	}

	/** Products (Towar) with their stock (Istw) in the warehouse, and their lots (PrtMag). */
	static final class ProductLookup {

		private static final String SELECT = "select t.TowId, t.Nazwa, t.Kod, t.Stawka, t.CenaDet, t.CenaEw, t.TypTowaru, t.Jm,"
				+ " i.StanMag from Towar t left join Istw i on i.TowId = t.TowId and i.MagId = :dMagId";

		private final DbConnection con;
		private final int warehouseId;

		ProductLookup(DbConnection con, int warehouseId) {
			this.con = con;
			this.warehouseId = warehouseId;
		}

		/**
		 * The product rows as Product reads them, with productid, producttype, defaultbarcode and the
		 * stock as Quantity (null when the product has no stock row); the products given, or all.
		 */
		List<DataRow> loadProducts(DocumentHeader[] products, boolean withZeroStock, boolean withInactive) {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dMagId", warehouseId));
			StringBuilder sql = new StringBuilder(SELECT).append(" where 1 = 1");
			if (!withInactive) {
				sql.append(" and t.IsActive = 1");
			}
			if (!withZeroStock) {
				sql.append(" and coalesce(i.StanMag, 0) <> 0");
			}
			if (products != null) {
				sql.append(" and t.TowId in (-1");
				for (int i = 0; i < products.length; i++) {
					sql.append(", :dTow").append(i);
					params.add(DbQuery.intParam("dTow" + i, products[i].getId()));
				}
				sql.append(')');
			}
			ReceiptResult2 rows = DbQuery.selectRows(con, sql.append(" order by t.TowId").toString(), params, null, false);
			List<DataRow> list = new ArrayList<>();
			while (rows.next()) {
				list.add(productRow(rows.getRow()));
			}
			return list;
		}

		/** One product's row as Product reads it, null when there is no such product. */
		DataRow getProduct(DocumentHeader product) {
			List<DataRow> rows = loadProducts(new DocumentHeader[] { product }, true, true);
			return rows.isEmpty() ? null : rows.get(0);
		}

		private static DataRow productRow(DataRow towar) {
			ParamMap row = new ParamMap();
			DocumentHeader id = new DocumentHeader(towar.getInteger("TowId"));
			row.put("ProductId", id);
			row.put("Name", towar.getString("Nazwa"));
			ParamMap rate = new ParamMap();
			rate.put("VatRateId", new DocumentHeader());
			BigDecimal stawka = towar.getDecimal("Stawka");
			rate.put("Name", stawka == null ? "" : stawka.stripTrailingZeros().toPlainString() + "%");
			rate.put("Value", stawka);
			row.put("VatRate", rate);
			ParamMap unit = new ParamMap();
			unit.put("Name", towar.getString("Jm") == null ? "" : towar.getString("Jm"));
			row.put("UnitName", unit);
			for (int level = 1; level <= 4; level++) {
				row.put("Price" + level + "Brutto", towar.getDecimal("CenaDet") == null ? BigDecimal.ZERO : towar.getDecimal("CenaDet"));
			}
			if (towar.getDecimal("CenaEw") != null) {
				row.put("PricePurchaseNetto", towar.getDecimal("CenaEw"));
			}
			String code = towar.getString("Kod");
			row.put("DefaultBarcode", code == null ? "" : code);
			DataList barcodes = new DataList(ColumnType.STRUCT);
			if (code != null && !code.isEmpty()) {
				ParamMap barcode = new ParamMap();
				barcode.put("BarCode", code);
				barcodes.add(barcode);
			}
			row.put("BarCodeTab", barcodes);
			row.put("ProductType", towar.getInteger("TypTowaru"));
			row.put("GrupaGTU", "");
			row.put("Quantity", towar.getDecimal("StanMag"));
			return row;
		}

		/** The lots with stock left in the warehouse (LotNr, AvailableQuantity) by product id. */
		Map<Integer, DataList2> loadMap(DocumentHeader[] products) {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dMagId", warehouseId));
			ReceiptResult2 rows = DbQuery.selectRows(con, "select TowId, NrPartii as LotNr, Pozostalo as AvailableQuantity from PrtMag"
					+ " where MagId = :dMagId and Pozostalo > 0 order by TowId, PMId", params, null, false);
			Map<Integer, DataList2> map = new HashMap<>();
			while (rows.next()) {
				DataRow lot = rows.getRow();
				((DataList) map.computeIfAbsent(lot.getInteger("TowId"), k -> new DataList(ColumnType.STRUCT))).add(lot);
			}
			return map;
		}

		/** The stock of the products with those codes (Towar.Kod), by code. */
		Map<String, Object> loadByNames(String[] codes) {
			Map<String, Object> map = new HashMap<>();
			for (String code : codes) {
				if (code == null) {
					continue;
				}
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.intParam("dMagId", warehouseId));
				params.add(DbQuery.stringParam("dKod", code));
				ReceiptResult2 rows = DbQuery.selectRows(con, SELECT + " where t.Kod = :dKod and i.StanMag is not null", params, null, false);
				if (rows.next()) {
					map.put(code, TNumbersFactory.createNumber(rows.getRow().getDecimal("StanMag")));
				}
			}
			return map;
		}
	}
}
