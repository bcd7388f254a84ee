package unnamed;

/**
 * SQL dialect of a connection, taken from its JDBC URL.
 */
public enum DatabaseType {
	POSTGRESQL,
	MS_SQL_SERVER,
	MYSQL
}
