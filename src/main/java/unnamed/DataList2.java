package unnamed;

import java.util.ArrayList;

/**
 * Read access to a list of values of one ColumnType; DataList is the list that code fills.
 */
public class DataList2 {

	final ColumnType type;
	final ArrayList<Object> items = new ArrayList<>();

	DataList2(ColumnType type) {
		this.type = type;
	}

	public Object get(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}
}
