package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Makes the sale's products from rows of the product table (Towar: TowId, Nazwa, Kod, Stawka as a
 * VAT percent, CenaDet as the gross price, TypTowaru, ProductGroupId, Jm, IsActive).
 */
public final class ProductFactory {

	private ProductFactory() {
	}

	/** The product of the row; a null row (no such product) throws DataException. */
	public static Product2 fromRow(DataRow row) {
		if (row == null) {
			throw new DataException("Brak towaru w bazie");
		}
		return new StoredProduct(row);
	}

	private static INumber number(BigDecimal value) {
		return value == null ? TNumbersFactory.ZERO : TNumbersFactory.createNumber(value);
	}

	private static final class StoredProduct implements Product2 {

		private final DocumentHeader key;
		private final String code;
		private final String name;
		private final INumber price;
		private final PriceRounder vat;
		private final FuelType type;
		private final Unit unit;
		private final String groupCode;
		private final boolean active;

		StoredProduct(DataRow row) {
			key = new DocumentHeader(row.getInteger("TowId"));
			code = row.getString("Kod") == null ? "" : row.getString("Kod");
			name = row.getString("Nazwa") == null ? "" : row.getString("Nazwa");
			price = number(row.getDecimal("CenaDet"));
			vat = RoundingFactory.create(null, number(row.getDecimal("Stawka")).moveDecimalPoint(-2), false);
			Integer kind = row.getInteger("TypTowaru");
			type = BarcodeParser.typeOf(kind == null ? 0 : kind);
			String jm = row.has("Jm") && row.getString("Jm") != null ? row.getString("Jm") : "szt.";
			unit = new Unit(jm, jm);
			Integer group = row.has("ProductGroupId") ? row.getInteger("ProductGroupId") : null;
			groupCode = group == null ? "" : String.valueOf(group);
			Integer isActive = row.has("IsActive") ? row.getInteger("IsActive") : null;
			active = isActive == null || isActive != 0;
		}

		public String getId() {
			return String.valueOf(key.getId());
		}

		public DocumentHeader getKey() {
			return key;
		}

		public String getCode() {
			return code;
		}

		public String getSearchCode() {
			return code.isEmpty() ? getId() : code;
		}

		public String getName() {
			return name;
		}

		public String getShortName() {
			return name;
		}

		public String getLabel() {
			return name;
		}

		public FuelType getType() {
			return type;
		}

		public boolean isActive() {
			return active;
		}

		public INumber getPrice() {
			return price;
		}

		public INumber getPriceBrt() {
			return price;
		}

		public INumber getSalePrice() {
			return price;
		}

		public INumber getBasePrice() {
			return price;
		}

		public INumber getUnitContent() {
			return TNumbersFactory.ZERO;
		}

		public PriceRounder getVatRate() {
			return vat;
		}

		public PriceRounder getTaxRate() {
			return vat;
		}

		public Unit getUnit() {
			return unit;
		}

		public List<ProductKey> getKeys() {
			return getBarcodes();
		}

		public List<ProductKey> getBarcodes() {
			List<ProductKey> keys = new ArrayList<>();
			keys.add(new ProductKey(new ParsedBarcode(code, code, BarcodeType.PLAIN, null, null, null), name));
			return keys;
		}

		public String getBasketKey() {
			return code;
		}

		public String getDefaultKey() {
			return code;
		}

		public INumber getMultiplier(String key) {
			return TNumbersFactory.ONE;
		}

		public Group getGroup() {
			return () -> groupCode;
		}

		public Assortment getAssortment() {
			return () -> "";
		}

		public String getCategory() {
			return groupCode;
		}

		public DateTime getModifyDate() {
			return null;
		}

		public DocumentHeader getLinkedProductKey() {
			return new DocumentHeader();
		}

		public int getMinimumAge() {
			return 0;
		}

		public Composition getComposition() {
			return () -> false;
		}

		public Settings getSettings() {
			return new Settings() {
				public boolean isQuantityFlag() {
					return false;
				}

				public boolean isWeightFlag() {
					return false;
				}

				public String getCodes() {
					return "";
				}
			};
		}

		public boolean isQuantityEnabled() {
			return false;
		}

		public boolean isWeightEnabled() {
			return false;
		}

		public boolean isVvrEnabled() {
			return false;
		}
	}
}
