package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A shop's own retail price of an item (table SklepFlagi: SklepId, TowId, NarzCenaDet). */
public class PriceStore {

	private final Integer storeId;
	private final Integer itemId;
	private INumber price;

	private PriceStore(Integer storeId, Integer itemId, INumber price) {
		this.storeId = storeId;
		this.itemId = itemId;
		this.price = price;
	}

	/** The shop's row of the item, null when there is none. */
	public static PriceStore load(DbConnection conn, Integer storeId, Integer itemId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dSklepId", storeId));
		params.add(DbQuery.integerParam("dTowId", itemId));
		DataRow row = DbQuery.selectRow(conn, "select NarzCenaDet from SklepFlagi where SklepId = :dSklepId and TowId = :dTowId", params,
				null, closeConnection);
		if (row == null) {
			return null;
		}
		return new PriceStore(storeId, itemId, row.getDecimal("NarzCenaDet") == null ? null : TNumbersFactory.createNumber(row.getDecimal("NarzCenaDet")));
	}

	public INumber getPrice() {
		return price;
	}

	public void setPrice(INumber price) {
		this.price = price;
	}

	/** Writes the price; with updateIfExists the row is updated, otherwise a row is added. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dSklepId", storeId));
		params.add(DbQuery.integerParam("dTowId", itemId));
		params.add(DbQuery.numberParam("dNarzCenaDet", price));
		DbQuery.execute(conn, updateIfExists ? "update SklepFlagi set NarzCenaDet = :dNarzCenaDet where SklepId = :dSklepId and TowId = :dTowId"
				: "insert into SklepFlagi (SklepId, TowId, NarzCenaDet) values (:dSklepId, :dTowId, :dNarzCenaDet)", params, "",
				closeConnection);
	}

	/** As load; a price change reads the shop's price as the retail gross price, the others null. */
	public static PriceStore find(DbConnection conn, Integer storeId, Integer itemId, boolean closeConnection) throws ImportException {
		return load(conn, storeId, itemId, closeConnection);
	}

	public INumber getNetPrice() {
		return null;
	}

	public INumber getRetailNetPrice() {
		return null;
	}

	public INumber getGrossPrice() {
		return null;
	}

	public INumber getRetailGrossPrice() {
		return price;
	}
}
