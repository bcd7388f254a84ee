package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * How an invoice of a sale is printed: the template of the paper size of the document printer
 * ([DocumentPrinter] GraphicTemplateSize: A4, 80mm or 57mm) and whether it is a preview.
 */
final class InvoiceConfigFactory {

	private final PrintContext context;
	private final boolean preview;

	private InvoiceConfigFactory(PrintContext context, boolean preview) {
		this.context = context;
		this.preview = preview;
	}

	static InvoiceConfigFactory create(AppContext application, boolean preview) {
		String size = AppLauncher.getConfig().getString("DocumentPrinter", "GraphicTemplateSize", "A4");
		String template = size.equals("A4") ? "InvoiceVat" : size.equals("80mm") ? "InvoiceVat80" : "InvoiceVat57";
		return new InvoiceConfigFactory(new PrintContext(template), preview);
	}

	PrintContext getContext() {
		return context;
	}

	boolean isPreview() {
		return preview;
	}
}
