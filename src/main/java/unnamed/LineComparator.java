package unnamed;

import java.util.Comparator;

/**
 * The order in which a stocktake fill adds its products: by name, ignoring case, those without a name last.
 */
class LineComparator implements Comparator<DataRow> {

	private static final Comparator<String> NAMES = Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER);

	@Override
	public int compare(DataRow a, DataRow b) {
		return NAMES.compare(a.getString("Name"), b.getString("Name"));
	}
}
