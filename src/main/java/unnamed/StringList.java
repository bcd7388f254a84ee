package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list of texts to choose from (document comments); a() their count. */
public class StringList {

	private final List<String> items;

	public StringList(String... items) {
		this.items = new ArrayList<String>(Arrays.asList(items == null ? new String[0] : items));
	}

	public int a() {
		return items.size();
	}

	public String get(int index) {
		return items.get(index);
	}
}
