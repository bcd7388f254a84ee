package unnamed;

/** The table a printout's document is read from. */
public class TableReference {
	final String table;

	public TableReference(String table) {
		this.table = table;
	}
}
