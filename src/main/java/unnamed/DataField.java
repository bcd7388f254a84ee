package unnamed;

/**
 * One named, typed value: a field of a DataRow or a named SQL parameter. A null type means a value
 * of no listed ColumnType.
 */
public class DataField {

	private final String name;
	private final ColumnType type;
	private final Object value;

	DataField(String name, ColumnType type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	/** Value. */
	public Object getValue() {
		return value;
	}

	/** Type. */
	public ColumnType getType() {
		return type;
	}

	/** Name as given when the field was set. */
	public String getName() {
		return name;
	}
}
