package unnamed;

/** The program's receipt mode, read when a gastronomy cashier continues a shift. */
public enum ReceiptMode
{
	NO
}
