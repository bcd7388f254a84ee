package unnamed;

/**
 * Heading of a printout made by the receipt printer: the company, the operator (cashier) and the
 * sale date.
 */
public interface ReceiptHeader {

	String getCompanyName();

	String getCompanyAddress();

	String getCompanyPhone();

	String getOperatorName();

	String getSaleDate();

	/** The operator's identifier; a heading that carries none gives "". */
	default String getId() {
		return "";
	}
}
