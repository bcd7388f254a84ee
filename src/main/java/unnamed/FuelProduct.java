package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A fuel as goods of the back-office database (table Towar): its additional price (CenaDod), which
 * the spot price import sets, and its type (TypTowaru); also its retail price (CenaDet), record
 * price (CenaEw), kind (Rodzaj) and status flag (Flaga), which the price markdowns after a delivery
 * read and set; a price change reads the record price as the net list price and the retail price
 * as the gross one, each also the other way at the VAT rate (Stawka).
 */
public class FuelProduct {

	private final int id;
	private INumber additionalPrice;
	private final int typeCode;
	private INumber retailPrice;
	private INumber ewPrice;
	private String kind;
	private int statusFlag;
	private int vatCode;

	private FuelProduct(int id, INumber additionalPrice, int typeCode) {
		this.id = id;
		this.additionalPrice = additionalPrice;
		this.typeCode = typeCode;
	}

	private static INumber number(DataRow row, String column) {
		return row.getDecimal(column) == null ? null : TNumbersFactory.createNumber(row.getDecimal(column));
	}

	/**
	 * The product, or null when Towar has no such row. forUpdate locks the row until the
	 * transaction ends; closeConnection closes the connection afterwards.
	 */
	public static FuelProduct load(DbConnection conn, int towId, boolean forUpdate, boolean closeConnection)
			throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", towId));
		DataRow row = DbQuery.selectRow(conn, "select TowId, CenaDod, TypTowaru, CenaDet, CenaEw, Rodzaj, Flaga, Stawka from Towar"
				+ " where TowId = :dTowId"
				+ (forUpdate ? " for update" : ""), params, null, closeConnection);
		if (row == null) {
			return null;
		}
		FuelProduct product = new FuelProduct(towId, number(row, "CenaDod"), row.getInt("TypTowaru"));
		product.retailPrice = number(row, "CenaDet");
		product.ewPrice = number(row, "CenaEw");
		product.kind = row.getString("Rodzaj");
		product.statusFlag = row.getInt("Flaga");
		product.vatCode = row.getInt("Stawka") == null ? 0 : row.getInt("Stawka").intValue();
		return product;
	}

	public Integer getId() {
		return id;
	}

	public INumber getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(INumber price) {
		retailPrice = price;
	}

	public INumber getEwPrice() {
		return ewPrice;
	}

	public void setEwPrice(INumber price) {
		ewPrice = price;
	}

	public String getKind() {
		return kind;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	/** TypTowaru: 0 goods, other values packaging, services and the like. */
	public int getTypeCode() {
		return typeCode;
	}

	/** The additional price, or null when none is set. */
	public INumber getAdditionalPrice() {
		return additionalPrice;
	}

	public void setAdditionalPrice(INumber price) {
		additionalPrice = price;
	}

	/** Writes the prices to the product's row; without updateIfExists a new row is added. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", id));
		params.add(DbQuery.numberParam("dCenaDod", additionalPrice));
		params.add(DbQuery.numberParam("dCenaDet", retailPrice));
		params.add(DbQuery.numberParam("dCenaEw", ewPrice));
		DbQuery.execute(conn, updateIfExists ? "update Towar set CenaDod = :dCenaDod, CenaDet = :dCenaDet, CenaEw = :dCenaEw where TowId = :dTowId"
				: "insert into Towar (TowId, CenaDod, CenaDet, CenaEw) values (:dTowId, :dCenaDod, :dCenaDet, :dCenaEw)", params, "",
				closeConnection);
	}

	/** Whether the product is a fuel (Towar.Paliwo 1); false when there is no such product. */
	public static boolean isFuelProduct(DbConnection conn, int towId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParamList();
		params.add(DbQuery.intParam("dTowId", towId));
		DataRow row = DbQuery.selectRow(conn, "select Paliwo from Towar where TowId = :dTowId", params, null, closeConnection);
		return row != null && row.getInt("Paliwo") != null && row.getInt("Paliwo").intValue() == 1;
	}

	/** As load, for a price change. */
	public static FuelProduct find(DbConnection conn, int towId, boolean forUpdate, boolean closeConnection) throws ImportException {
		return load(conn, towId, forUpdate, closeConnection);
	}

	private INumber vatFactor() {
		return TNumbersFactory.createNumber(Math.max(vatCode, 0) + 100).moveDecimalPoint(-2);
	}

	private static INumber orZero(INumber price) {
		return price == null ? TNumbersFactory.ZERO : price;
	}

	/** The record price, zero when none is set. */
	public INumber getNetPrice() {
		return orZero(ewPrice);
	}

	public INumber getGrossPrice() {
		return getNetPrice().multiply(vatFactor()).round(4);
	}

	/** The retail price, zero when none is set. */
	public INumber getRetailGrossPrice() {
		return orZero(retailPrice);
	}

	public INumber getRetailNetPrice() {
		return getRetailGrossPrice().divideStd(vatFactor(), 4);
	}

	public Integer getVatCode() {
		return Integer.valueOf(vatCode);
	}
}
