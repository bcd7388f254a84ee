package unnamed;

import java.util.ArrayList;

/**
 * Numbering formats of the back office (table Numeracja): per document type and warehouse the
 * format and its counters (counter, countermag).
 */
public class NumberFormatter {

	private NumberFormatter() {
	}

	/**
	 * The format row of the document type in the warehouse (with anyWarehouse, the type's row of
	 * warehouse 0 when the warehouse has none), or null when none is set up.
	 */
	public static IDataRow findFormat(DbConnection conn, int docType, int warehouseId, boolean anyWarehouse, boolean closeConnection)
			throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTypDok", docType));
		params.add(DbQuery.intParam("dMagId", warehouseId));
		params.add(DbQuery.intParam("dAny", anyWarehouse ? 1 : 0));
		return DbQuery.queryFirst(conn, "select Format, Licznik as counter, LicznikMag as countermag from Numeracja where TypDok = :dTypDok"
				+ " and (MagId = :dMagId or (:dAny = 1 and MagId = 0)) order by MagId desc", params, (RowMapper) null, closeConnection);
	}
}
