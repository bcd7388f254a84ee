package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The printed data of a tax payer as document texts: each field of the row named by its meaning
 * (a number) with its text.
 */
public class MapBuilder {

	private MapBuilder() {
	}

	public static Map<Integer, String> buildMap(DataRow row) {
		TreeMap<Integer, String> result = new TreeMap<Integer, String>();
		for (Iterator it = row == null ? null : row.fieldIterator(); it != null && it.hasNext();) {
			DataField field = (DataField) it.next();
			if (field.getName().matches("\\d+")) {
				result.put(Integer.valueOf(field.getName()), field.getValue() == null ? null : String.valueOf(field.getValue()));
			}
		}
		return result;
	}
}
