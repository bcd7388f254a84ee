package unnamed;

/**
 * A reply read from a server: its shape and its data. A list reply comes as a structure whose
 * "Items" field holds the list.
 */
public class ReceiveData {

	private final ReceiveDataType type;
	private final DataRow data;

	public ReceiveData(ReceiveDataType type, DataRow data) {
		this.type = type;
		this.data = data;
	}

	public ReceiveDataType getType() {
		return type;
	}

	public DataRow getData() {
		return data;
	}
}
