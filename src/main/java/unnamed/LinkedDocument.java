package unnamed;

/** A document linked to another: its id, the kind of link and its number. */
public interface LinkedDocument {

	DocumentHeader getId();

	/** The kind of link (17 the stock document of an invoice, 25 its packaging turnover, ...). */
	int getType();

	String getNumber();
}
