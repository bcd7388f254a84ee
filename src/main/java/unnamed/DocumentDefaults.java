package unnamed;

/**
 * Numbering of the documents a till issues, by the back-office number formats (NumeracjaDok):
 * the counter of a type is the number of its documents in table Dok.
 */
public class DocumentDefaults {

	private final DbConnection connection;

	public DocumentDefaults(DbConnection connection) {
		this.connection = connection;
	}

	/** The number of the last document of the type (the count of its documents). */
	public int nextNumber(int documentType, DateTime date) throws ImportException {
		DataRow row = NumberFormatter.loadFormat(connection, documentType, 0, true, false);
		return row == null ? 0 : row.getInteger("counter");
	}

	/** The number format of the type; "{nr}/{yyyy}" when it has none. */
	public String getNumberFormat(int documentType, DateTime date) throws ImportException {
		DataRow row = NumberFormatter.loadFormat(connection, documentType, 0, true, false);
		return row == null ? "{nr}/{yyyy}" : row.getString("format");
	}

	/** The next number of the type, formatted. */
	String next(int documentType) throws ImportException {
		DataRow row = NumberFormatter.loadFormat(connection, documentType, 0, true, false);
		CounterParams params = FormatArgsFactory.create();
		params.setCounter(row == null ? 0 : row.getInteger("counter"));
		params.setDate(DateFormatter.today());
		return FormatArgsFactory.format(row == null ? "{nr}/{yyyy}" : row.getString("format"), params);
	}
}
