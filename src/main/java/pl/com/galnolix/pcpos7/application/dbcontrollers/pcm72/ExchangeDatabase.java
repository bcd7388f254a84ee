package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import unnamed.DbConnection;

/**
 * The back-office (PCM) database of the repair tool, a JDBC connection string with its driver and
 * user; the connection is opened on demand and dropped by releaseConnection.
 */
class ExchangeDatabase {

	final NaprawaObrotowOpakowan1 owner;
	private final String drivers;
	private final String connectString;
	private final String userName;
	private DbConnection connection;

	ExchangeDatabase(NaprawaObrotowOpakowan1 owner, String drivers, String connectString, String serialNo, String userName, int maxCursors) {
		this.owner = owner;
		this.drivers = drivers;
		this.connectString = connectString;
		this.userName = userName;
	}

	void open() throws ClassNotFoundException {
		Class.forName(drivers);
		getConnection();
	}

	DbConnection getConnection() {
		if (connection == null) {
			connection = new DbConnection(connectString, userName, null);
		}
		return connection;
	}

	void releaseConnection() {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}

	void beginTransaction() {
		getConnection().beginTransaction();
	}

	void commit() {
		getConnection().commitTransaction();
	}

	void rollback() {
		getConnection().rollbackTransaction();
	}
}
