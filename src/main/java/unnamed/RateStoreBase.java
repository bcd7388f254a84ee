package unnamed;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * The connection of a rate store to the shop database (PostgreSQL). connect opens it with a
 * transaction, so nothing written is kept before commit; commit and rollback end the transaction
 * and open the next one.
 */
abstract class RateStoreBase {

	private static final int DEFAULT_PORT = 5432;

	private final String server;
	private final String database;
	private final String user;
	private final String password;
	private final int port;
	private final AppLogger logger;
	private DbConnection connection = null;

	RateStoreBase(String server, String database, String user, String password, int port, AppLogger logger) {
		this.server = server;
		this.database = database;
		this.user = user;
		this.password = password;
		this.port = port;
		this.logger = logger;
	}

	/** Without a server or a database name ConfigException; a refused connection SQLException. */
	public void connect() throws ClassNotFoundException, SQLException, ConfigException {
		if (server == null || server.trim().isEmpty() || database == null || database.trim().isEmpty()) {
			throw new ConfigException();
		}
		Class.forName("org.postgresql.Driver");
		String url = "jdbc:postgresql://" + server.trim() + ":" + (port > 0 ? port : DEFAULT_PORT) + "/" + database.trim();
		try {
			connection = new DbConnection(url, user, password);
		} catch (DataException e) {
			if (e.getCause() instanceof SQLException) {
				throw (SQLException) e.getCause();
			}
			throw e;
		}
		connection.beginTransaction();
		if (logger != null) {
			logger.log(Level.INFO, "Połączono z bazą danych " + url);
		}
	}

	/** The open connection; DataException before connect. */
	DbConnection getConnection() {
		if (connection == null) {
			throw new DataException("Brak połączenia z bazą danych");
		}
		return connection;
	}

	public void commit() {
		getConnection().commitTransaction();
		connection.beginTransaction();
	}

	public void beginTransaction() {
		if (!getConnection().isInTransaction()) {
			connection.beginTransaction();
		}
	}

	public void rollback() {
		getConnection().rollbackTransaction();
		connection.beginTransaction();
	}

	/** Drops the connection; what was not committed is lost. */
	public void disconnect() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	/** Ends the work: undoes what was not committed and drops the connection. */
	public void close() {
		if (connection != null) {
			connection.rollback();
		}
		disconnect();
	}
}
