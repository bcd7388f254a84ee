package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Document numbers. A document type's number format is kept in table NumeracjaDok (TypDok, MagId,
 * Format); MagId 0 holds the format of every warehouse without its own. A format is text with the
 * fields {prefix}, {nr} (the type's counter plus the step), {nrmag} (the counter in the warehouse
 * plus the step), {offset}, {yyyy} and {mm}; the step is 1 unless set.
 */
public class NumberFormatter {

	/**
	 * The format of the type in the warehouse with the counters: "format", "counter" (documents of
	 * the type) and "countermag" (documents of the type in the warehouse). With anyWarehouse the
	 * common format stands in for a warehouse without its own. Null when there is no format.
	 */
	public static DataRow loadFormat(DbConnection conn, int docType, int warehouseId, boolean anyWarehouse, boolean closeConnection)
			throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTypDok", docType));
		params.add(DbQuery.intParam("dMagId", warehouseId));
		params.add(DbQuery.intParam("dWspolny", anyWarehouse ? 0 : warehouseId));
		return DbQuery.selectRow(conn, "select n.Format as format, (select count(*) from Dok where TypDok = :dTypDok) as counter,"
				+ " (select count(*) from Dok where TypDok = :dTypDok and MagId = :dMagId) as countermag from NumeracjaDok n"
				+ " where n.TypDok = :dTypDok and n.MagId in (:dMagId, :dWspolny) order by n.MagId desc", params, null, closeConnection);
	}

	/** The number: the format's fields filled from the values. */
	public static String format(String format, CounterParams params) {
		int step = params.getIncrement() > 0 ? params.getIncrement() : 1;
		java.util.Date date = params.getDate() != null ? params.getDate() : new java.util.Date();
		return format.replace("{prefix}", params.getPrefix() == null ? "" : params.getPrefix())
				.replace("{nrmag}", String.valueOf(params.getMagnitude() + step))
				.replace("{nr}", String.valueOf(params.getCounter() + step))
				.replace("{offset}", String.valueOf(params.getOffset()))
				.replace("{yyyy}", new SimpleDateFormat("yyyy").format(date))
				.replace("{mm}", new SimpleDateFormat("MM").format(date));
	}

	/** As loadFormat, for callers that only read the row. */
	public static IDataRow findFormat(DbConnection conn, int docType, int warehouseId, boolean anyWarehouse, boolean closeConnection)
			throws ImportException {
		return loadFormat(conn, docType, warehouseId, anyWarehouse, closeConnection);
	}
}
