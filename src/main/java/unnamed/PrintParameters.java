package unnamed;

/** What an invoice printout is asked for. */
public class PrintParameters {
	/** First print (not a reprint), as a duplicate, with its lines, template, sale mode, customers reloaded, period closed. */
	public boolean a;
	public boolean b;
	public boolean c;
	public PrintTemplate d;
	public SaleMode e;
	public boolean f;
	public boolean g;
}
