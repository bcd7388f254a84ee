package unnamed;

import java.util.Comparator;

/**
 * The order in which a stocktake fill adds its products: by name, ignoring case.
 */
class LineComparator implements Comparator<DataRow> {

	@Override
	public int compare(DataRow a, DataRow b) {
		return String.CASE_INSENSITIVE_ORDER.compare(a.getString("Name"), b.getString("Name"));
	}
}
