package unnamed;

/** How a document is printed: its table and the parts printed; getTemplateSuffix(size) the template's paper suffix. */
public class PrintLayout {
	final TableReference table;
	final boolean header, lines, totals;

	PrintLayout(boolean header, boolean lines, boolean totals, TableReference table) {
		this.header = header;
		this.lines = lines;
		this.totals = totals;
		this.table = table;
	}

	/** The template name suffix of the paper. */
	public String getTemplateSuffix(TemplateSize size) {
		return size == TemplateSize.SizeA4 ? "" : size == TemplateSize.Size80mm ? "80" : "57";
	}

	/** Whether the lines are printed. */
	public boolean isLinesPrinted() {
		return lines;
	}
}
