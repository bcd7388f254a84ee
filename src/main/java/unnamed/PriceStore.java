package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A shop's own retail price of an item (table SklepFlagi: SklepId, TowId, NarzCenaDet, gross).
 * Only the retail gross price is kept there; the other prices are null.
 */
public class PriceStore {

	private final INumber retailGross;

	private PriceStore(INumber retailGross) {
		this.retailGross = retailGross;
	}

	/** The shop's row of the item, null when there is none. */
	public static PriceStore find(DbConnection conn, Integer storeId, Integer itemId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dSklepId", storeId));
		params.add(DbQuery.integerParam("dTowId", itemId));
		DataRow row = DbQuery.selectRow(conn, "select NarzCenaDet from SklepFlagi where SklepId = :dSklepId and TowId = :dTowId", params,
				null, closeConnection);
		return row == null ? null : new PriceStore(row.getDecimal("NarzCenaDet") == null ? null : TNumbersFactory.createNumber(row.getDecimal("NarzCenaDet")));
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
		return retailGross;
	}
}
