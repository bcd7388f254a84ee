package unnamed;

/**
 * Makes the column definitions of a mapper's output (ColumnSet entries).
 */
public final class ColumnDefs {

	private ColumnDefs() {
	}

	/** The column at the index of the output row, of the type. */
	public static ColumnDef create(int index, ColumnType type) {
		return new ColumnDef(index, type);
	}
}
