package unnamed;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Runs SQL with named parameters on a DbConnection. A parameter is written :name in the SQL; each
 * one outside string literals, quoted names and comments becomes a JDBC placeholder bound from the
 * parameter list (DataField items made by param and the like) by name, ignoring case, so one name
 * may stand several times. "::" is left alone as a cast. A name with no parameter in the list
 * throws DataException before anything runs. Query results are fetched whole; the closing flag
 * closes the connection once the statement is done, whatever its outcome.
 */
public class DbQuery {

	protected DbQuery() {
	}

	// ----- parameter lists

	public static ArrayList newParamList() {
		return new ArrayList();
	}

	public static ArrayList newParams() {
		return new ArrayList();
	}

	public static ArrayList createParams() {
		return new ArrayList();
	}

	/** A parameter typed by its value: text, whole number, decimal (INumber too), flag or date. */
	public static DataField param(String name, Object value) {
		return DataRow.typed(name, value);
	}

	public static DataField intParam(String name, int value) {
		return new DataField(name, ColumnType.INTEGER, value);
	}

	public static DataField integerParam(String name, Integer value) {
		return new DataField(name, ColumnType.INTEGER, value);
	}

	public static DataField stringParam(String name, String value) {
		return new DataField(name, ColumnType.STRING, value);
	}

	public static DataField numberParam(String name, INumber value) {
		return new DataField(name, ColumnType.BIGDECIMAL, value == null ? null : value.asBigDecimal());
	}

	/** The value of the position-th ? of a statement (counted from 1). */
	public static DataField filter(int position, Object value) {
		return DataRow.typed(Integer.toString(position), value);
	}

	/** A parameter list holding one text parameter. */
	public static ArrayList singleParam(String name, String value) {
		ArrayList params = new ArrayList();
		params.add(stringParam(name, value));
		return params;
	}

	// ----- statements

	/**
	 * Runs a statement. With an identity SQL it then runs that on the same connection and returns
	 * the key it gives; otherwise it returns the number of rows changed.
	 */
	public static int execute(DbConnection con, String sql, ArrayList params, String identitySql, boolean closeConnection)
			throws ImportException {
		try {
			try (PreparedStatement statement = prepare(con, sql, params)) {
				statement.execute();
				int count = statement.getUpdateCount();
				if (identitySql == null || identitySql.trim().isEmpty()) {
					return count;
				}
			}
			try (Statement statement = con.jdbc().createStatement();
					ResultSet rs = statement.executeQuery(identitySql)) {
				if (!rs.next() || rs.getObject(1) == null) {
					throw new ImportException("Brak klucza nowego wiersza po: " + sql);
				}
				return rs.getInt(1);
			}
		} catch (SQLException e) {
			throw new ImportException(failure(sql, e), e);
		} finally {
			if (closeConnection) {
				con.close();
			}
		}
	}

	public static RecordCursor execute(DbConnection con, String sql, ArrayList params, RowMapper mapper, boolean closeConnection) {
		return new RecordCursor(mappedRows(con, sql, params, mapper, closeConnection));
	}

	/** Rows folded by the mapper; with no mapper, the rows as read. */
	public static ReceiptResult2 execute(DbConnection con, String sql, ArrayList params, ParamRowMapper mapper, boolean closeConnection) {
		try {
			Result result = fetch(con, sql, params);
			if (mapper == null) {
				return new ReceiptResult2(result.plainRows());
			}
			ColumnSet output = mapper.buildColumns(result.columns);
			ArrayList<ParamMap> rows = new ArrayList<>();
			ArrayList group = new ArrayList();
			Object[] previous = null;
			for (Object[] row : result.rows) {
				if (previous != null && mapper.isChanged(result.columns, row, previous)) {
					rows.add(toRow(output, mapper.mapPatternRows(result.columns, group)));
					group = new ArrayList();
				}
				group.add(row);
				previous = row;
			}
			if (!group.isEmpty()) {
				rows.add(toRow(output, mapper.mapPatternRows(result.columns, group)));
			}
			return new ReceiptResult2(rows);
		} catch (SQLException e) {
			throw new DataException(failure(sql, e), e);
		} finally {
			if (closeConnection) {
				con.close();
			}
		}
	}

	/** The first row folded by the mapper, or null when there is none; the context names the query in an error. */
	public static DataRow execute(DbConnection con, String sql, ArrayList params, ParamRowMapper mapper, String context,
			boolean closeConnection) throws ImportException {
		try {
			ReceiptResult2 rows = execute(con, sql, params, mapper, closeConnection);
			return rows.next() ? rows.getRow() : null;
		} catch (DataException e) {
			throw new ImportException(context + ": " + e.getMessage(), e);
		}
	}

	public static RecordCursor query(DbConnection con, String sql, ArrayList params, RowMapper mapper, boolean closeConnection) {
		return new RecordCursor(mappedRows(con, sql, params, mapper, closeConnection));
	}

	public static ReceiptResult2 select(DbConnection con, String sql, ArrayList params, CursorCallback mapper, boolean closeConnection) {
		return new ReceiptResult2(mappedRows(con, sql, params, mapper, closeConnection));
	}

	public static ReceiptResult2 selectRows(DbConnection con, String sql, ArrayList params, RowMapper mapper, boolean closeConnection) {
		return new ReceiptResult2(mappedRows(con, sql, params, mapper, closeConnection));
	}

	/** The first row, or null when there is none. */
	public static DataRow selectRow(DbConnection con, String sql, ArrayList params, RowMapper mapper, boolean closeConnection)
			throws ImportException {
		return firstRow(con, sql, params, mapper, sql, closeConnection);
	}

	/** The first row, or null when there is none. */
	public static DataRow selectOne(DbConnection con, String sql, ArrayList params, RecordCallback mapper, boolean closeConnection) {
		return first(mappedRows(con, sql, params, mapper, closeConnection));
	}

	/** The first row, or null when there is none. */
	public static DataRow queryOne(DbConnection con, String sql, ArrayList params, RowMapper mapper, boolean closeConnection) {
		return first(mappedRows(con, sql, params, mapper, closeConnection));
	}

	/** The first row, or null when there is none. */
	public static DataRow queryFirst(DbConnection con, String sql, ArrayList params, RowMapper mapper, boolean closeConnection)
			throws ImportException {
		return firstRow(con, sql, params, mapper, sql, closeConnection);
	}

	/** The first row, or null when there is none; the context names the query in an error. */
	public static DataRow queryFirst(DbConnection con, String sql, ArrayList params, RowMapper mapper, String context,
			boolean closeConnection) throws ImportException {
		return firstRow(con, sql, params, mapper, context == null || context.isEmpty() ? sql : context, closeConnection);
	}

	// ----- settings kept in table Konfig (ParGrupa, ParNazwa, ParWartosc)

	/** The setting's value, or "" when there is no such setting. */
	public static String queryString(DbConnection con, String name, boolean closeConnection) throws ImportException {
		DataRow row = firstRow(con, "select ParWartosc from Konfig where ParNazwa = :dParNazwa order by ParGrupa",
				singleParam("dParNazwa", name), null, "Konfig." + name, closeConnection);
		if (row == null || row.getString("ParWartosc") == null) {
			return "";
		}
		return row.getString("ParWartosc");
	}

	/** True when the setting is 1, T, Y or true; false when it is anything else or missing. */
	public static boolean queryBool(String name, DbConnection con, boolean closeConnection) throws ImportException {
		String value = queryString(con, name, closeConnection).trim();
		return value.equals("1") || value.equalsIgnoreCase("T") || value.equalsIgnoreCase("Y")
				|| value.equalsIgnoreCase("true");
	}

	// ----- work

	private static DataRow firstRow(DbConnection con, String sql, ArrayList params, RowMapper mapper, String context,
			boolean closeConnection) throws ImportException {
		try {
			return first(mappedRows(con, sql, params, mapper, closeConnection));
		} catch (DataException e) {
			if (e.getCause() instanceof SQLException) {
				throw new ImportException("Błąd zapytania " + context + ": " + e.getCause().getMessage(), e.getCause());
			}
			throw e;
		}
	}

	private static DataRow first(List<ParamMap> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static List<ParamMap> mappedRows(DbConnection con, String sql, ArrayList params, RowMapper mapper,
			boolean closeConnection) {
		try {
			Result result = fetch(con, sql, params);
			if (mapper == null) {
				return result.plainRows();
			}
			ColumnSet output = mapper.buildColumns(result.columns);
			ArrayList<ParamMap> rows = new ArrayList<>();
			for (Object[] row : result.rows) {
				rows.add(toRow(output, mapper.mapRow(result.columns, row)));
			}
			return rows;
		} catch (SQLException e) {
			throw new DataException(failure(sql, e), e);
		} finally {
			if (closeConnection) {
				con.close();
			}
		}
	}

	private static ParamMap toRow(ColumnSet columns, Object[] values) {
		ParamMap row = new ParamMap();
		for (String name : columns.names()) {
			ColumnDef column = columns.get(name);
			Object value = values == null ? null : values[column.getIndex()];
			row.set(name, column.type(), DataRow.typed(name, value).getValue());
		}
		return row;
	}

	private static String failure(String sql, SQLException e) {
		return "Błąd wykonania SQL: " + e.getMessage() + " [" + sql + "]";
	}

	/** Rows of a query as value arrays, with their columns. */
	private static final class Result {
		final ColumnSet columns = new ColumnSet();
		final ArrayList<String> names = new ArrayList<>();
		final ArrayList<ColumnType> types = new ArrayList<>();
		final ArrayList<Object[]> rows = new ArrayList<>();

		List<ParamMap> plainRows() {
			ArrayList<ParamMap> list = new ArrayList<>();
			for (Object[] values : rows) {
				ParamMap row = new ParamMap();
				for (int i = 0; i < values.length; i++) {
					row.set(names.get(i), types.get(i), values[i]);
				}
				list.add(row);
			}
			return list;
		}
	}

	private static Result fetch(DbConnection con, String sql, ArrayList params) throws SQLException {
		Result result = new Result();
		try (PreparedStatement statement = prepare(con, sql, params)) {
			boolean hasRows = statement.execute();
			while (!hasRows && statement.getUpdateCount() != -1) {
				hasRows = statement.getMoreResults();
			}
			if (!hasRows) {
				return result;
			}
			try (ResultSet rs = statement.getResultSet()) {
				ResultSetMetaData meta = rs.getMetaData();
				int count = meta.getColumnCount();
				int[] sqlTypes = new int[count];
				for (int i = 0; i < count; i++) {
					sqlTypes[i] = meta.getColumnType(i + 1);
					ColumnType type = columnType(sqlTypes[i]);
					String name = meta.getColumnLabel(i + 1);
					result.names.add(name);
					result.types.add(type);
					if (!result.columns.has(name)) {
						result.columns.add(name, new ColumnDef(i, type));
					}
				}
				while (rs.next()) {
					Object[] values = new Object[count];
					for (int i = 0; i < count; i++) {
						values[i] = read(rs, i + 1, sqlTypes[i]);
					}
					result.rows.add(values);
				}
			}
		}
		return result;
	}

	private static ColumnType columnType(int sqlType) {
		switch (sqlType) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
				return ColumnType.STRING;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return ColumnType.INTEGER;
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				return ColumnType.BIGDECIMAL;
			case Types.BIT:
			case Types.BOOLEAN:
				return ColumnType.BOOLEAN;
			case Types.DATE:
				return ColumnType.DATE;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return ColumnType.TIMESTAMP;
			default:
				return null;
		}
	}

	private static Object read(ResultSet rs, int index, int sqlType) throws SQLException {
		Object value;
		switch (sqlType) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				value = rs.getInt(index);
				break;
			case Types.BIGINT:
				value = BigDecimal.valueOf(rs.getLong(index));
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
				value = rs.getBigDecimal(index);
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				value = rs.getBoolean(index);
				break;
			case Types.DATE:
				value = rs.getDate(index);
				break;
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				value = rs.getTimestamp(index);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB:
				value = rs.getString(index);
				break;
			default:
				value = rs.getObject(index);
		}
		return rs.wasNull() ? null : value;
	}

	private static int nullType(ColumnType type, boolean postgres) {
		if (type == ColumnType.INTEGER || type == ColumnType.IDENTIFIER) {
			return Types.INTEGER;
		}
		if (type == ColumnType.BIGDECIMAL) {
			return Types.NUMERIC;
		}
		if (type == ColumnType.DATE) {
			return Types.DATE;
		}
		if (type == ColumnType.TIMESTAMP) {
			return Types.TIMESTAMP;
		}
		return postgres ? Types.OTHER : Types.NULL;
	}

	// ----- named parameters

	private static PreparedStatement prepare(DbConnection con, String sql, List params) throws SQLException {
		ArrayList<String> names = new ArrayList<>();
		String jdbcSql = toJdbc(sql, names);
		ArrayList<DataField> values = new ArrayList<>();
		for (String name : names) {
			values.add(find(params, name, sql));
		}
		PreparedStatement statement = con.jdbc().prepareStatement(jdbcSql);
		try {
			for (int i = 0; i < values.size(); i++) {
				bind(statement, i + 1, values.get(i), con.getDatabaseType());
			}
		} catch (SQLException | RuntimeException e) {
			statement.close();
			throw e;
		}
		return statement;
	}

	private static DataField find(List params, String name, String sql) {
		if (params != null) {
			for (Object item : params) {
				if (!(item instanceof DataField)) {
					throw new DataException("Nieznany element listy parametrów: " + item);
				}
				DataField field = (DataField) item;
				if (field.getName() != null && field.getName().equalsIgnoreCase(name)) {
					return field;
				}
			}
		}
		throw new DataException("Brak wartości parametru :" + name + " [" + sql + "]");
	}

	/**
	 * The SQL with each :name outside literals, quoted names and comments replaced by ?. A ? already
	 * there takes the parameter named by its position (1, 2, ...; see filter).
	 */
	static String toJdbc(String sql, List<String> names) {
		StringBuilder out = new StringBuilder(sql.length());
		int length = sql.length();
		int i = 0;
		int position = 0;
		while (i < length) {
			char ch = sql.charAt(i);
			int end;
			if (ch == '\'' || ch == '"') {
				end = i + 1;
				while (end < length) {
					if (sql.charAt(end) == ch) {
						if (end + 1 < length && sql.charAt(end + 1) == ch) {
							end += 2;
							continue;
						}
						break;
					}
					end++;
				}
				end = Math.min(end + 1, length);
			} else if (ch == '-' && i + 1 < length && sql.charAt(i + 1) == '-') {
				end = sql.indexOf('\n', i);
				end = end < 0 ? length : end;
			} else if (ch == '/' && i + 1 < length && sql.charAt(i + 1) == '*') {
				end = sql.indexOf("*/", i + 2);
				end = end < 0 ? length : end + 2;
			} else if (ch == ':' && i + 1 < length && sql.charAt(i + 1) == ':') {
				end = i + 2;
			} else if (ch == ':' && i + 1 < length
					&& (Character.isLetter(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')) {
				end = i + 1;
				while (end < length && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_')) {
					end++;
				}
				names.add(sql.substring(i + 1, end));
				out.append('?');
				i = end;
				continue;
			} else if (ch == '?') {
				names.add(Integer.toString(++position));
				end = i + 1;
			} else {
				end = i + 1;
			}
			out.append(sql, i, end);
			i = end;
		}
		return out.toString();
	}

	/**
	 * On PostgreSQL texts and flags go as untyped literals ('1'/'0' for flags), so the server reads
	 * them as the column or operand needs, as SQL Server converts them; nulls go untyped likewise.
	 */
	private static void bind(PreparedStatement statement, int index, DataField field, DatabaseType databaseType)
			throws SQLException {
		Object value = field.getValue();
		boolean postgres = databaseType == DatabaseType.POSTGRESQL;
		if (value == null) {
			statement.setNull(index, nullType(field.getType(), postgres));
		} else if (value instanceof String) {
			if (postgres) {
				statement.setObject(index, value, Types.OTHER);
			} else {
				statement.setString(index, (String) value);
			}
		} else if (value instanceof Boolean) {
			if (postgres) {
				statement.setObject(index, ((Boolean) value) ? "1" : "0", Types.OTHER);
			} else {
				statement.setBoolean(index, (Boolean) value);
			}
		} else if (value instanceof Integer) {
			statement.setInt(index, (Integer) value);
		} else if (value instanceof BigDecimal) {
			statement.setBigDecimal(index, (BigDecimal) value);
		} else if (value instanceof java.sql.Date) {
			statement.setDate(index, (java.sql.Date) value);
		} else if (value instanceof Timestamp) {
			statement.setTimestamp(index, (Timestamp) value);
		} else if (value instanceof java.sql.Time) {
			statement.setTime(index, (java.sql.Time) value);
		} else if (value instanceof DocumentHeader) {
			if (((DocumentHeader) value).isEmpty()) {
				statement.setNull(index, Types.INTEGER);
			} else {
				statement.setInt(index, ((DocumentHeader) value).getId());
			}
		} else if (value instanceof DataRow || value instanceof DataList2) {
			throw new DataException("Parametr :" + field.getName() + " nie jest wartością prostą");
		} else {
			statement.setObject(index, value);
		}
	}
}
