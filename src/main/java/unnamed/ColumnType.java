package unnamed;

/**
 * Type of a field in a DataRow, of an element in a DataList and of a column in a ColumnSet.
 * TIMESTAMP holds date-and-time values (java.sql.Timestamp); DATE holds plain dates.
 */
public enum ColumnType {
	STRING,
	INTEGER,
	BIGDECIMAL,
	BOOLEAN,
	DATE,
	TIMESTAMP,
	IDENTIFIER,
	STRUCT,
	TABLE
}
