package unnamed;

/**
 * The same column definition as ColumnDef, under the name some mappers use.
 */
public class ColumnDef2 extends ColumnDef {

	public ColumnDef2(int index, ColumnType type) {
		super(index, type);
	}
}
