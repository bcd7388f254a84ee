package unnamed;

/** Makes the layout of a document printout. */
public class PrintLayoutFactory {
	public static PrintLayout create(boolean header, boolean lines, boolean totals, TableReference table) {
		return new PrintLayout(header, lines, totals, table);
	}
}
