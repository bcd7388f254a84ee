package unnamed;

/**
 * The printer card-payment drivers print their slips and reports on. A document is started, then
 * lines or a ready slip are printed into it.
 */
public interface Printer {

	/** Characters of normal width per line. */
	int getCharsPerLine();

	/** Characters of double width per line. */
	int getWideCharsPerLine();

	/**
	 * Starts a document; copy marks a copy, cut finishes the previous one with a paper cut, and
	 * header is printed at its top when not empty.
	 */
	void startDocument(boolean copy, boolean cut, String header) throws PrinterException;

	/** Prints text (lines split at line breaks) as one document. */
	void print(boolean copy, boolean cut, String text) throws PrinterException;

	/** Prints the lines, then footer when it is not null. */
	void printLines(String[] lines, String footer) throws PrinterException;

	void printLines(PrintLine[] lines) throws PrinterException;

	void printReport(DayReportData report, ReportKind kind) throws PrinterException;

	void printSignatureSlip(ResultReceiptData result, boolean copy) throws PrinterException;

	void printPinSlip(ResultReceiptData result, boolean copy) throws PrinterException;

	void printNonApprovalSlip(ResultReceiptData result, boolean copy) throws PrinterException;

	void printCancelSlip(ResultReceiptData result, boolean copy) throws PrinterException;

	void printDeclineSlip(ResultReceiptData result, boolean copy) throws PrinterException;

	void printErrorSlip(ResultReceiptData result, boolean copy) throws PrinterException;
}
