package unnamed;

/**
 * A column of a ColumnSet: its position in the row array and its type.
 */
public class ColumnDef implements ColumnRef {

	private final int index;
	private final ColumnType type;

	public ColumnDef(int index, ColumnType type) {
		this.index = index;
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public int index() {
		return index;
	}

	ColumnType type() {
		return type;
	}
}
