package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Named columns of a row array, in the order they were added. Names match without regard to case.
 */
public class ColumnSet {

	private final LinkedHashMap<String, ColumnDef> columns = new LinkedHashMap<>();
	private final LinkedHashMap<String, String> names = new LinkedHashMap<>();

	public ColumnSet() {
	}

	public void add(String name, ColumnDef column) {
		String key = name.toLowerCase(Locale.ROOT);
		columns.put(key, column);
		names.put(key, name);
	}

	/** The column of that name, or null. */
	public ColumnDef get(String name) {
		return name == null ? null : columns.get(name.toLowerCase(Locale.ROOT));
	}

	public boolean has(String name) {
		return get(name) != null;
	}

	public boolean contains(String name) {
		return get(name) != null;
	}

	/** Column names as added. */
	List<String> names() {
		return new ArrayList<>(names.values());
	}
}
