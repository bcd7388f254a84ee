package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The printout of a receipt already issued on a fiscal device: the receipt adds its lines, then
 * the job is finished by printing them. A printer failure is logged and does not undo the sale.
 */
public class ReceiptPrintJob {

	private final List<String> lines = new ArrayList<>();

	/** Adds a line to the printout. */
	public void add(String line) {
		lines.add(line);
	}

	/** Prints the lines added (nothing when there are none) and empties the job. */
	public void finish() {
		if (lines.isEmpty())
			return;
		FiscalPrinterApi printer = AppLauncher.getFiscalPrinter();
		try {
			if (printer == null)
				throw new FiscalPrinterException("Brak drukarki");
			printer.printLines(lines.toArray(new String[0]), null);
		} catch (FiscalPrinterException ex) {
			AppLauncher.logger().log(Level.WARNING, "Błąd wydruku paragonu: " + ex.getMessage());
		}
		lines.clear();
	}
}
