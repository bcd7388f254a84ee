package unnamed;

/**
 * Receipts read for one range of dates (and optionally one header they belong to); subclasses say
 * where the records come from.
 */
public abstract class AbstractReceiptDocument {

	private final ReceiptContext context;
	/** The records read by the last load; none before. */
	ReceiptRows data = new ReceiptRows(new RecordCursor(new java.util.ArrayList<DataRow>()));

	protected AbstractReceiptDocument(ReceiptContext context) {
		this.context = context;
	}

	/** The records of the range, for the header when the subclass uses one. */
	abstract RecordCursor findRecords(ReceiptContext context, DateTime rangeStart, DateTime rangeEnd, DocumentHeader header)
			throws DataException;

	/** Reads the records of the range again. */
	public void load(DateTime rangeStart, DateTime rangeEnd, DocumentHeader header) throws DataException {
		data = new ReceiptRows(findRecords(context, rangeStart, rangeEnd, header));
	}
}
