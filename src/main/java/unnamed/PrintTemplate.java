package unnamed;

/** A printout's template: its name with the paper's suffix ("InvoiceVat", "InvoiceVat80"). */
public class PrintTemplate {
	final String name;

	public PrintTemplate(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
