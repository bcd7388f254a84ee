package unnamed;

import java.awt.Component;

/**
 * Tab "Drukarki dokumentów": which printer prints each document, sections [Printers] and
 * [DocumentPrinter], with the values and defaults their readers use.
 */
class DocumentPrintersPanel extends SettingsPage {

	DocumentPrintersPanel(Component parent, DialogWindow window, DeviceDescriptor settings) {
		super(settings);
		group("Drukarki dokumentów");
		choice("Printers", "VATInvoiceWithoutReceipt", "Faktura VAT bez paragonu", "DocumentPrinter1", "DocumentPrinter1", "DocumentPrinter2", "MatrixPrinter");
		choice("Printers", "CourierPostConfirmationPrinter", "Potwierdzenie nadania przesyłki", "DocumentPrinter1", "DocumentPrinter1", "DocumentPrinter2");
		choice("Printers", "CourierPostLabelPrinter", "Etykieta przesyłki", "DocumentPrinter1", "DocumentPrinter1", "DocumentPrinter2");
		choice("DocumentPrinter", "TxtTemplateSize", "Szerokość wydruku tekstowego", "A4", "A4", "38characters", "40characters");
	}
}
