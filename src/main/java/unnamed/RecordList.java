package unnamed;

/**
 * Short-named list access: elementAt(index), count() size, append(element) add.
 */
public interface RecordList {

	Object elementAt(int index);

	int count();

	void append(Object element);
}
