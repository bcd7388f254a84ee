package unnamed;

/**
 * A list of values of one ColumnType: rows for STRUCT, texts for STRING and so on. Adding a value
 * of another type throws DataException; null elements are allowed.
 */
public class DataList extends DataList2 implements RecordList {

	public DataList(ColumnType type) {
		super(type);
	}

	public void add(Object element) {
		DataField field = DataRow.typed("", element);
		if (element != null && field.getType() != type) {
			throw new DataException("Element " + element + " nie pasuje do listy typu " + type);
		}
		items.add(field.getValue());
	}

	@Override
	public Object elementAt(int index) {
		return get(index);
	}

	@Override
	public int count() {
		return size();
	}

	@Override
	public void append(Object element) {
		add(element);
	}
}
