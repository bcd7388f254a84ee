package unnamed;

/** Texts of an imported row. */
public class DataUtils {

	private DataUtils() {
	}

	/** The field's text, "" when the row has no such field or it is empty. */
	public static String getStringField(DataRow row, String name) {
		return row.hasValue(name) ? row.getString(name) : "";
	}

	public static String getStringOrEmpty(DataRow row, String name) {
		return getStringField(row, name);
	}
}
