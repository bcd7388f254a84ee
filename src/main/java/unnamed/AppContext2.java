package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the application's data context: default ids, copies and merges of rows, cursors over
 * rows, and conversions of raw column values. The one instance is also the context handed to price
 * rounding.
 */
public final class AppContext2 {

	private static final AppContext2 INSTANCE = new AppContext2();

	/** The id of the default (native) currency; empty until the currencies are read. */
	private static volatile DocumentHeader defaultCurrencyId = new DocumentHeader();

	private AppContext2() {
	}

	public static AppContext2 getInstance() {
		return INSTANCE;
	}

	/** The configuration context for price rounding: the context itself. */
	public static AppContext2 getConfig() {
		return INSTANCE;
	}

	// ----- ids

	/** The id of the default currency (set when the currencies are read). */
	public static DocumentHeader defaultCurrencyId() {
		return defaultCurrencyId;
	}

	/** The "no particular record" id (e.g. no package): an empty identifier. */
	public static DocumentHeader getDefault() {
		return new DocumentHeader();
	}

	/** The id of a record not saved yet: empty until the database gives it one. */
	public static DocumentHeader newId() {
		return new DocumentHeader();
	}

	/** The default pricing policy: none in particular, an empty identifier. */
	public static DocumentHeader getDefaultPricingPolicy() {
		return new DocumentHeader();
	}

	/** A record id from a column value (number, text "12" or "1:12", identifier); -1 for null. */
	public static int parseId(Object value) {
		if (value == null) {
			return -1;
		}
		if (value instanceof DocumentHeader) {
			return ((DocumentHeader) value).getId();
		}
		if (value instanceof String && ((String) value).contains(":")) {
			String[] parts = ((String) value).split(":");
			return Integer.parseInt(parts[parts.length - 1].trim());
		}
		return toInt(value);
	}

	// ----- rows

	/** A ParamMap with the same fields, types and values as the row. */
	public static ParamMap toParamMap(DataRow row) {
		ParamMap copy = new ParamMap();
		copyInto(row, copy);
		return copy;
	}

	/**
	 * The fields of base with those of extra set over them; a null base gives a copy of extra.
	 */
	public static DataRow merge(DataRow extra, DataRow base) {
		ParamMap result = new ParamMap();
		if (base != null) {
			copyInto(base, result);
		}
		copyInto(extra, result);
		return result;
	}

	private static void copyInto(DataRow source, DataRow target) {
		for (Iterator i = source.fieldIterator(); i.hasNext();) {
			DataField field = (DataField) i.next();
			target.set(field.getName(), field.getType(), field.getValue());
		}
	}

	public static RecordCursor createCursor(DataRow[] rows) {
		return new RecordCursor(Arrays.asList(rows));
	}

	/** A cursor over a list of DataRow. */
	public static RecordCursor toCursor(List rows) {
		List<DataRow> list = new ArrayList<>();
		for (Object row : rows) {
			list.add((DataRow) row);
		}
		return new RecordCursor(list);
	}

	public static ColumnSet newColumnSet() {
		return new ColumnSet();
	}

	// ----- column values

	/** A whole number from a column value (Number, BigDecimal, text); null is 0. */
	public static int toInt(Object value) {
		Integer result = toInteger(value);
		return result == null ? 0 : result;
	}

	/** A whole number from a column value, or null for null. */
	public static Integer toInteger(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof DocumentHeader) {
			return ((DocumentHeader) value).getId();
		}
		return new BigDecimal(value.toString().trim()).intValue();
	}
}
