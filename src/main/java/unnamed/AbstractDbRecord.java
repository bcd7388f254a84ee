package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Base of a record class kept in one table. The subclass loads its columns from a row (loadX or
 * copyX, one call per column, in table order) into fieldValues or values, then calls finishLoad
 * or afterLoad. The SQL builders name each value :d plus its column, the names that
 * buildParams/bindParams give the values. Insert leaves out key columns that hold null (the
 * database generates them); update with changedOnly writes only columns changed since the last
 * load or save. Columns named as "now" columns are set to the current time by the statement.
 */
public abstract class AbstractDbRecord {

	protected HashMap fieldValues;
	protected HashMap<String, Object> values;

	/** Columns in load order, with whether a null value leaves them out of statements. */
	private final LinkedHashMap<String, Boolean> columns = new LinkedHashMap<>();
	private HashMap<String, Object> stored = new HashMap<>();
	private final HashSet<String> changed = new HashSet<>();

	private HashMap map() {
		if (fieldValues != null) {
			return fieldValues;
		}
		if (values == null) {
			values = new HashMap<>();
		}
		return values;
	}

	private void load(String name, Object value, boolean optional) {
		map().put(name, value);
		columns.put(name, optional);
	}

	private void put(String name, Object value) {
		map().put(name, value);
		if (!columns.containsKey(name)) {
			columns.put(name, Boolean.FALSE);
		}
		changed.add(name);
	}

	private static Object read(DataRow row, String name, ColumnType type) {
		if (row == null || !row.has(name)) {
			return null;
		}
		switch (type) {
			case INTEGER:
				return row.getInteger(name);
			case BIGDECIMAL:
				return row.getDecimal(name) == null ? null : TNumbersFactory.createNumber(row.getDecimal(name));
			case TIMESTAMP:
				return toDateTime(row.getDate(name));
			default:
				return row.getString(name);
		}
	}

	private static DateTime toDateTime(Date date) {
		if (date == null || date instanceof DateTime) {
			return (DateTime) date;
		}
		return new DateTime(date.getTime());
	}

	// ----- loading from a row

	protected void loadInteger(String name, DataRow row) {
		load(name, read(row, name, ColumnType.INTEGER), false);
	}

	protected void loadString(String name, DataRow row) {
		load(name, read(row, name, ColumnType.STRING), false);
	}

	/** A column that statements write only while it holds a value, when optional is true. */
	protected void loadOptionalString(String name, DataRow row, boolean optional) {
		load(name, read(row, name, ColumnType.STRING), optional);
	}

	protected void loadNumber(String name, DataRow row) {
		load(name, read(row, name, ColumnType.BIGDECIMAL), false);
	}

	protected void loadDateTime(String name, DataRow row) {
		load(name, read(row, name, ColumnType.TIMESTAMP), false);
	}

	protected void copyInt(String name, IDataRow row) {
		load(name, row.containsKey(name) ? row.getInt(name) : null, false);
	}

	protected void copyString(String name, IDataRow row) {
		load(name, row.containsKey(name) ? row.getString(name) : null, false);
	}

	protected void copyNumber(String name, IDataRow row) {
		BigDecimal value = row.containsKey(name) ? row.getBigDecimal(name) : null;
		load(name, value == null ? null : TNumbersFactory.createNumber(value), false);
	}

	protected void copyDate(String name, IDataRow row) {
		load(name, row.containsKey(name) ? toDateTime(row.getDate(name)) : null, false);
	}

	/** The current values become the stored state. */
	protected void markSaved() {
		stored = new HashMap<>(map());
		changed.clear();
	}

	// ----- values

	protected void setInteger(String name, Integer value) {
		put(name, value);
	}

	protected void setString(String name, String value) {
		put(name, value);
	}

	protected void setNumber(String name, INumber value) {
		put(name, value);
	}

	protected void setDateTime(String name, DateTime value) {
		put(name, value);
	}

	protected void set(String name, Object value) {
		put(name, value);
	}

	protected Integer getInteger(String name) {
		return (Integer) map().get(name);
	}

	protected Integer getInt(String name) {
		return getInteger(name);
	}

	protected String getString(String name) {
		return (String) map().get(name);
	}

	protected INumber getNumber(String name) {
		return (INumber) map().get(name);
	}

	protected DateTime getDateTime(String name) {
		return (DateTime) map().get(name);
	}

	protected DateTime getDate(String name) {
		return getDateTime(name);
	}

	/** Drops the column from the record, so no statement writes it. */
	protected void removeValue(String name) {
		map().remove(name);
		columns.remove(name);
		changed.remove(name);
	}

	protected void copyValuesTo(HashMap target) {
		target.putAll(map());
	}

	// ----- statements

	/**
	 * One :d-named parameter per column. For an insert (forUpdate false) an optional column
	 * holding null is left out, as the insert leaves it out.
	 */
	protected ArrayList buildParams(boolean forUpdate) {
		ArrayList params = DbQuery.newParams();
		for (String column : columns.keySet()) {
			Object value = map().get(column);
			if (value == null && !forUpdate && columns.get(column)) {
				continue;
			}
			params.add(DbQuery.param("d" + column, value));
		}
		return params;
	}

	private boolean written(String column, String[] keyColumns, String[] nowColumns) {
		if (contains(nowColumns, column)) {
			return false;
		}
		Object value = map().get(column);
		return value != null || !(contains(keyColumns, column) || columns.get(column));
	}

	private static boolean contains(String[] names, String name) {
		for (String n : names) {
			if (n.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	protected String buildInsertSql(String tableName, String[] nowColumns, String[] keyColumns) {
		StringBuilder names = new StringBuilder();
		StringBuilder params = new StringBuilder();
		for (String column : columns.keySet()) {
			if (written(column, keyColumns, nowColumns)) {
				names.append(names.length() > 0 ? ", " : "").append(column);
				params.append(params.length() > 0 ? ", " : "").append(":d").append(column);
			}
		}
		for (String column : nowColumns) {
			names.append(names.length() > 0 ? ", " : "").append(column);
			params.append(params.length() > 0 ? ", " : "").append("CURRENT_TIMESTAMP");
		}
		return "insert into " + tableName + " (" + names + ") values (" + params + ")";
	}

	/**
	 * Update of the row with this record's keys. With changedOnly, only columns changed since the
	 * last load or save are written; otherwise every column but the keys.
	 */
	protected String buildUpdateSql(boolean changedOnly, String tableName, String[] keyColumns, String[] nowColumns) {
		StringBuilder set = new StringBuilder();
		for (String column : columns.keySet()) {
			if (contains(keyColumns, column) || contains(nowColumns, column)) {
				continue;
			}
			if (changedOnly && !isChanged(column)) {
				continue;
			}
			if (map().get(column) == null && columns.get(column)) {
				continue;
			}
			set.append(set.length() > 0 ? ", " : "").append(column).append(" = :d").append(column);
		}
		for (String column : nowColumns) {
			set.append(set.length() > 0 ? ", " : "").append(column).append(" = CURRENT_TIMESTAMP");
		}
		if (set.length() == 0) {
			set.append(keyColumns[0]).append(" = ").append(keyColumns[0]);
		}
		return "update " + tableName + " set " + set + " where " + keyCondition(keyColumns);
	}

	protected String buildSelectSql(String tableName, String[] keyColumns) {
		return "select * from " + tableName + " where " + keyCondition(keyColumns);
	}

	/** SQL Server's switch for writing explicit values into an identity column. */
	protected String buildIdentityInsertSql(String tableName, String[] keyColumns, boolean on) {
		return "SET IDENTITY_INSERT " + tableName + (on ? " ON" : " OFF");
	}

	private boolean isChanged(String column) {
		if (changed.contains(column)) {
			Object now = map().get(column);
			Object before = stored.get(column);
			return now == null ? before != null || !stored.containsKey(column) : !same(now, before);
		}
		return false;
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof INumber && b instanceof INumber) {
			return ((INumber) a).compareTo((INumber) b) == 0;
		}
		return a.equals(b);
	}

	private static String keyCondition(String[] keyColumns) {
		StringBuilder where = new StringBuilder();
		for (String key : keyColumns) {
			where.append(where.length() > 0 ? " and " : "").append(key).append(" = :d").append(key);
		}
		return where.toString();
	}
}
