package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Named options of a product field (its status or type) to choose from, read by their position;
 * the position chosen is the value stored.
 */
public class NameList {

	private final List<String> names;
	private int selected;

	public NameList(String... names) {
		this.names = Arrays.asList(names);
	}

	/** The options of the field (the list itself). */
	public NameList getOptions() {
		return this;
	}

	public int size() {
		return names.size();
	}

	public String getName(int index) {
		return names.get(index);
	}

	public void select(int index) {
		selected = index;
	}

	public int getSelected() {
		return selected;
	}
}
