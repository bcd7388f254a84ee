package unnamed;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One record of named, typed fields: a row read from the database or a structure built in code
 * (ParamMap). Names match without regard to case, as SQL column names do. Reading a field the row
 * does not have throws DataException (only find returns null then); a value that cannot be read as
 * the asked type throws DataException; a null value reads as null (getFlag as false).
 */
public class DataRow implements DataRecord, IDataRow {

	private final LinkedHashMap<String, DataField> fields = new LinkedHashMap<>();

	DataRow() {
	}

	/** Stores a value under its own type; INumber becomes BigDecimal, java.util.Date a Timestamp. */
	void set(String name, Object value) {
		DataField old = fields.get(key(name));
		DataField field = typed(name, value);
		if (value == null && old != null) {
			field = new DataField(name, old.getType(), null);
		}
		fields.put(key(name), field);
	}

	/** Stores a value with the given type, as read from a result set or a row mapper. */
	void set(String name, ColumnType type, Object value) {
		fields.put(key(name), new DataField(name, type, value));
	}

	void unset(String name) {
		fields.remove(key(name));
	}

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}

	/** The value as a typed field; the type follows the value's class. */
	static DataField typed(String name, Object value) {
		if (value == null) {
			return new DataField(name, null, null);
		}
		if (value instanceof String) {
			return new DataField(name, ColumnType.STRING, value);
		}
		if (value instanceof Integer) {
			return new DataField(name, ColumnType.INTEGER, value);
		}
		if (value instanceof Short || value instanceof Byte) {
			return new DataField(name, ColumnType.INTEGER, ((Number) value).intValue());
		}
		if (value instanceof Long) {
			long l = (Long) value;
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
				return new DataField(name, ColumnType.INTEGER, (int) l);
			}
			return new DataField(name, ColumnType.BIGDECIMAL, BigDecimal.valueOf(l));
		}
		if (value instanceof BigDecimal) {
			return new DataField(name, ColumnType.BIGDECIMAL, value);
		}
		if (value instanceof BigInteger) {
			return new DataField(name, ColumnType.BIGDECIMAL, new BigDecimal((BigInteger) value));
		}
		if (value instanceof Double || value instanceof Float) {
			return new DataField(name, ColumnType.BIGDECIMAL, new BigDecimal(value.toString()));
		}
		if (value instanceof INumber) {
			return new DataField(name, ColumnType.BIGDECIMAL, ((INumber) value).asBigDecimal());
		}
		if (value instanceof Boolean) {
			return new DataField(name, ColumnType.BOOLEAN, value);
		}
		if (value instanceof java.sql.Date) {
			return new DataField(name, ColumnType.DATE, value);
		}
		if (value instanceof Timestamp) {
			return new DataField(name, ColumnType.TIMESTAMP, value);
		}
		if (value instanceof java.sql.Time) {
			return new DataField(name, null, value);
		}
		if (value instanceof Date) {
			return new DataField(name, ColumnType.TIMESTAMP, new Timestamp(((Date) value).getTime()));
		}
		if (value instanceof java.time.LocalDate) {
			return new DataField(name, ColumnType.DATE, java.sql.Date.valueOf((java.time.LocalDate) value));
		}
		if (value instanceof java.time.LocalDateTime) {
			return new DataField(name, ColumnType.TIMESTAMP, Timestamp.valueOf((java.time.LocalDateTime) value));
		}
		if (value instanceof DocumentHeader) {
			return new DataField(name, ColumnType.IDENTIFIER, value);
		}
		if (value instanceof DataRow) {
			return new DataField(name, ColumnType.STRUCT, value);
		}
		if (value instanceof DataList2) {
			return new DataField(name, ColumnType.TABLE, value);
		}
		return new DataField(name, null, value);
	}

	private DataField field(String name) {
		DataField field = fields.get(key(name));
		if (field == null) {
			throw new DataException("Brak pola " + name);
		}
		return field;
	}

	private static DataException wrongType(String name, Object value, String type) {
		return new DataException("Pole " + name + " (" + value + ") nie jest typu " + type);
	}

	// ----- presence

	public boolean has(String name) {
		return fields.containsKey(key(name));
	}

	@Override
	public boolean hasField(String name) {
		return has(name);
	}

	public boolean hasKey(String name) {
		return has(name);
	}

	@Override
	public boolean containsKey(String name) {
		return has(name);
	}

	public boolean containsField(String name) {
		return has(name);
	}

	public boolean contains(String name) {
		return has(name);
	}

	/** True when the field is there and not null. */
	public boolean hasValue(String name) {
		DataField field = fields.get(key(name));
		return field != null && field.getValue() != null;
	}

	/** The fields in the order they were set. */
	public Iterator fieldIterator() {
		return new ArrayList<>(fields.values()).iterator();
	}

	// ----- plain values

	@Override
	public Object getObject(String name) {
		return field(name).getValue();
	}

	/** The value, or null when the row has no such field. */
	public Object find(String name) {
		DataField field = fields.get(key(name));
		return field == null ? null : field.getValue();
	}

	@Override
	public String getString(String name) {
		Object value = getObject(name);
		if (value == null || value instanceof String) {
			return (String) value;
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof DataRow || value instanceof DataList2) {
			throw wrongType(name, value, "tekst");
		}
		return value.toString();
	}

	// ----- whole numbers

	@Override
	public Integer getInteger(String name) {
		return integerOf(name, getObject(name));
	}

	/** The value as a whole number: null stays null, anything not whole is an error. */
	static Integer integerOf(String name, Object value) {
		if (value == null || value instanceof Integer) {
			return (Integer) value;
		}
		if (value instanceof BigDecimal) {
			try {
				return ((BigDecimal) value).intValueExact();
			} catch (ArithmeticException e) {
				throw wrongType(name, value, "liczba całkowita");
			}
		}
		if (value instanceof Number) {
			try {
				return integerOf(name, new BigDecimal(value.toString()));
			} catch (NumberFormatException e) {
				throw wrongType(name, value, "liczba całkowita");
			}
		}
		if (value instanceof INumber) {
			return integerOf(name, ((INumber) value).asBigDecimal());
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof DocumentHeader) {
			return ((DocumentHeader) value).getId();
		}
		if (value instanceof String) {
			try {
				return Integer.valueOf(((String) value).trim());
			} catch (NumberFormatException e) {
				throw wrongType(name, value, "liczba całkowita");
			}
		}
		throw wrongType(name, value, "liczba całkowita");
	}

	@Override
	public Integer getInt(String name) {
		return getInteger(name);
	}

	// ----- decimals

	@Override
	public BigDecimal getDecimal(String name) {
		Object value = getObject(name);
		if (value == null || value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
			return BigDecimal.valueOf(((Number) value).longValue());
		}
		if (value instanceof Number) {
			return new BigDecimal(value.toString());
		}
		if (value instanceof INumber) {
			return ((INumber) value).asBigDecimal();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (value instanceof String) {
			try {
				return new BigDecimal(((String) value).trim());
			} catch (NumberFormatException e) {
				throw wrongType(name, value, "liczba");
			}
		}
		throw wrongType(name, value, "liczba");
	}

	@Override
	public BigDecimal getBigDecimal(String name) {
		return getDecimal(name);
	}

	@Override
	public BigDecimal getNumber(String name) {
		return getDecimal(name);
	}

	@Override
	public BigDecimal getValue(String name) {
		return getDecimal(name);
	}

	public BigDecimal get(String name) {
		return getDecimal(name);
	}

	// ----- logical values

	/** Reads booleans, numbers (non-zero is true) and the texts 1/0, true/false, T/N, Y/N. */
	@Override
	public Boolean getBoolean(String name) {
		Object value = getObject(name);
		if (value == null || value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).signum() != 0;
		}
		if (value instanceof Number) {
			return ((Number) value).longValue() != 0;
		}
		if (value instanceof String) {
			String text = ((String) value).trim().toUpperCase(Locale.ROOT);
			if (text.equals("1") || text.equals("TRUE") || text.equals("T") || text.equals("Y")) {
				return Boolean.TRUE;
			}
			if (text.equals("0") || text.equals("FALSE") || text.equals("F") || text.equals("N") || text.isEmpty()) {
				return Boolean.FALSE;
			}
		}
		throw wrongType(name, value, "logicznego");
	}

	/** As getBoolean, with null read as false. */
	public boolean getFlag(String name) {
		return Boolean.TRUE.equals(getBoolean(name));
	}

	// ----- dates

	@Override
	public Date getDate(String name) {
		Object value = getObject(name);
		if (value == null || value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			try {
				return text.length() > 10 ? Timestamp.valueOf(text) : java.sql.Date.valueOf(text);
			} catch (IllegalArgumentException e) {
				throw wrongType(name, value, "data");
			}
		}
		throw wrongType(name, value, "data");
	}

	@Override
	public Date getDateValue(String name) {
		return getDate(name);
	}

	public Timestamp getTimestamp(String name) {
		Date date = getDate(name);
		if (date == null || date instanceof Timestamp) {
			return (Timestamp) date;
		}
		return new Timestamp(date.getTime());
	}

	@Override
	public Timestamp getDateTime(String name) {
		return getTimestamp(name);
	}

	// ----- identifiers

	/** An identifier: kept as one, made from a whole number, or read from text such as "12:5:3". */
	public DocumentHeader getHeader(String name) {
		Object value = getObject(name);
		if (value == null || value instanceof DocumentHeader) {
			return (DocumentHeader) value;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			if (text.isEmpty()) {
				return new DocumentHeader();
			}
			String[] parts = text.split(":");
			int[] levels = new int[parts.length];
			try {
				for (int i = 0; i < parts.length; i++) {
					levels[i] = Integer.parseInt(parts[i].trim());
				}
			} catch (NumberFormatException e) {
				throw wrongType(name, value, "identyfikator");
			}
			return new DocumentHeader(levels);
		}
		return new DocumentHeader(getInteger(name));
	}

	public DocumentHeader getDocumentHeader(String name) {
		return getHeader(name);
	}

	// ----- nested structures

	public DataRow getRow(String name) {
		Object value = getObject(name);
		if (value == null || value instanceof DataRow) {
			return (DataRow) value;
		}
		throw wrongType(name, value, "struktura");
	}

	public DataList getTable(String name) {
		return getList(name);
	}

	public DataList getList(String name) {
		Object value = getObject(name);
		if (value == null || value instanceof DataList) {
			return (DataList) value;
		}
		throw wrongType(name, value, "lista");
	}
}
