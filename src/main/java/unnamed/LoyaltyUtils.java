package unnamed;

/** The description of a points row kept with its loyalty entry: "points;value". */
public class LoyaltyUtils {

	private LoyaltyUtils() {
	}

	public static String build(DataRow row) {
		return DataUtils.getStringField(row, "Points") + ";" + DataUtils.getStringField(row, "Value");
	}

	public static String parseDetails(DataRow row) {
		return build(row);
	}
}
