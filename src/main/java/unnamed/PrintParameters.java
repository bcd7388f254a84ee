package unnamed;

/** What an invoice printout is asked for. */
public class PrintParameters {
	/** First print (not a reprint), as a duplicate, with its lines, template, sale mode, customers reloaded, period closed. */
	public boolean firstPrint;
	public boolean duplicate;
	public boolean withLines;
	public PrintTemplate template;
	public SaleMode saleMode;
	public boolean reloadCustomers;
	public boolean periodClosed;
}
