package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Prints the receipts of prepaid and bill devices (40 characters a line) on the program's
 * printer, one printout a receipt.
 */
public class PrepaidReceiptPrinter implements DeviceSettings {

	@Override
	public int getReceiptSettings() {
		return 40;
	}

	@Override
	public void print(String[] lines, String itemId) throws PrintException {
		try {
			AppLauncher.printer().printDocument(new PrintDocument() {
				@Override
				public String getTitle() {
					return itemId == null ? "Prepaid" : "Prepaid " + itemId;
				}

				@Override
				public String[] getLines() {
					return lines;
				}
			});
		} catch (FiscalPrinterException e) {
			throw new PrintException(e.getMessage(), e);
		}
	}
}
