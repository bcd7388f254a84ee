package unnamed;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A test on the PostgreSQL database of .ci/pg-start.sh (PCPOS7_DB_URL names another); its work is rolled back. */
public abstract class RolledBackDbTest {

	protected DbConnection con;

	@BeforeEach
	protected void open() {
		String url = System.getenv("PCPOS7_DB_URL");
		con = new DbConnection(url != null ? url : "jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
		con.beginTransaction();
	}

	@AfterEach
	protected void close() {
		con.rollbackTransaction();
		con.close();
	}
}
