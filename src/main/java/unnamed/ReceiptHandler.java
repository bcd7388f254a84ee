package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;

/**
 * Gathers the receipt that the terminal sends line by line (start, lines, footer, cheque) and, on
 * the print request, prints it and keeps it as the last receipt in the card-data folder.
 */
class ReceiptHandler {
	static final String LAST_RECEIPT = "last_receipt.txt";

	private final Printer printer;
	private final TerminalProtocol protocol;
	private final CharsetId charset;
	private final String directory;
	private final StringBuilder receipt = new StringBuilder();

	ReceiptHandler(Printer printer, TerminalProtocol protocol, CharsetId charset, String directory) {
		this.printer = printer;
		this.protocol = protocol;
		this.charset = charset;
		this.directory = directory;
	}

	void handle(DisplayTextMessage message) {
		if (message instanceof ReceiptStartMessage) {
			receipt.setLength(0);
		} else if (message instanceof ReceiptLineMessage || message instanceof ReceiptFooterMessage || message instanceof ChequeMessage) {
			receipt.append(message.getText()).append('\n');
		} else if (message instanceof PrintLineMessage) {
			print();
		}
	}

	private void print() {
		String text = receipt.toString();
		receipt.setLength(0);
		try {
			try {
				new File(directory).mkdirs();
				Files.write(new File(directory, LAST_RECEIPT).toPath(), text.getBytes(charset.getCharset()));
			} finally {
				if (printer != null) {
					printer.print(false, true, text);
				}
			}
		} catch (IOException | PrinterException e) {
			AppLogger log = LoggerFactory.getRootLogger();
			log.log(Level.WARNING, "Nie wydrukowano potwierdzenia terminala: " + e.getMessage());
		}
	}
}
