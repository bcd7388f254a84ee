package unnamed;

/**
 * The statement runner under the name some callers use; all of it is DbQuery's.
 */
public class Sql extends DbQuery {

	protected Sql() {
	}
}
