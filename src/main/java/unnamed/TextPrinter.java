package unnamed;

import java.io.File;

/**
 * The text (matrix) printer without a device: a text template ("Txt…", with its 38- and
 * 40-character variants) filled from print data is appended to a file in the log folder, as the
 * document printer does.
 */
public class TextPrinter extends DocumentPrinter {

	public TextPrinter(File file) {
		super(file);
	}

	/** The file it prints to can always be written. */
	public boolean isAvailable() {
		return true;
	}

	public TextTemplate getTemplate(String name) {
		return new TextTemplate(name);
	}

	/** The variant where it ships, else the base template. */
	public TextTemplate getTemplateVariant(String name, String variant) {
		return new TextTemplate(TextPrinter.class.getResource("/templates/" + variant + ".txt") != null ? variant : name);
	}

	public void print(TextTemplate template, PrintDataSource data, DocumentOptions options) throws PrintException {
		print(template, data, false, options);
	}

	/** Prints a coupon or voucher's printout, headed by the till's number. */
	public void print(Option option, String posNumber) throws PrintException {
		append("=".repeat(40) + System.lineSeparator() + "Kasa " + posNumber + System.lineSeparator() + option.getPrintout()
				+ System.lineSeparator());
	}
}
