package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * A printout a sale document (receipt, WZ) is printed into: the document adds its lines, then the
 * job is sent to the printer as one non-fiscal printout.
 */
public class PrintJob {

	private final List<String> lines = new ArrayList<>();

	/** Adds a line to the printout. */
	public void add(String line) {
		lines.add(line);
	}

	/** Prints the lines added (nothing when there are none) and empties the job. */
	public void send() throws FiscalPrinterException {
		if (lines.isEmpty())
			return;
		FiscalPrinterApi printer = AppLauncher.getFiscalPrinter();
		if (printer == null)
			throw new FiscalPrinterException("Brak drukarki");
		printer.printLines(lines.toArray(new String[0]), null);
		lines.clear();
	}
}
