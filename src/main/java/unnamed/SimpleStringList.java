package unnamed;

/** A fixed list of texts. */
public class SimpleStringList implements StringList {

	private final String[] items;

	public SimpleStringList() {
		this(new String[0]);
	}

	public SimpleStringList(String[] items) {
		this.items = items;
	}

	@Override
	public int size() {
		return items.length;
	}

	@Override
	public String get(int index) {
		return items[index];
	}
}
