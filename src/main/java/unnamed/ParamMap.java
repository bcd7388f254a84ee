package unnamed;

/**
 * A DataRow that code fills: named values for a statement, a structure sent to a server or a row
 * built by hand. Setting a name again replaces its value; setting null keeps the field's type.
 */
public class ParamMap extends DataRow {

	public ParamMap() {
	}

	public void put(String name, Object value) {
		set(name, value);
	}

	public void putValue(String name, Object value) {
		set(name, value);
	}

	public void remove(String name) {
		unset(name);
	}
}
