/*
 * Groups a database, session, connection and statement that are all supplied at construction. The
 * session field is package-visible and can be reassigned; the connection and statement are private
 * and exposed only through getters.
 */
package unnamed;

class DatabaseContext {

	DatabaseSession session;
	
	private DbConnection connection = null;
	private DatabaseStatement statement = null;
	final Database database;
	
	public DatabaseContext(Database database, DatabaseSession session, DbConnection connection, DatabaseStatement statement) {
		this.database = database;
		this.session = session;
		this.connection = connection;
		this.statement = statement;
	}
	public DatabaseSession getSession() {
		return session;
	}
	public DbConnection getConnection() {
		return connection;
	}
	public DatabaseStatement getStatement() {
		return statement;
	}		
	
}
