package unnamed;

/**
 * Short-named list access: a(index), b() size, a(element) add.
 */
public interface RecordList {

	Object a(int index);

	int b();

	void a(Object element);
}
