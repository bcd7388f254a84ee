package unnamed;

/**
 * Conversions of values read from records.
 */
public final class DataRecords {

	private DataRecords() {
	}

	/** A whole number from a number, numeric text, flag or identifier; null is an error. */
	public static int toInt(Object value) {
		Integer result = DataRow.integerOf("", value);
		if (result == null) {
			throw new DataException("Brak wartości liczbowej");
		}
		return result;
	}
}
