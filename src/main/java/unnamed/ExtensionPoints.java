package unnamed;

/**
 * What a plug-in may put in place of the program's own parts: the customer selection of the
 * document windows (b) and the progress window of printouts (c, null for the program's own).
 */
public final class ExtensionPoints {

	private static volatile InvoiceWindowServices.Dialogs customerEditors = InvoiceWindowServices.dialogs();
	private static final PrintProgressFactory printProgress = null;

	private ExtensionPoints() {
	}

	public static InvoiceWindowServices.Dialogs b() {
		return customerEditors;
	}

	public static PrintProgressFactory c() {
		return printProgress;
	}

	/** Makes the progress window of a printout. */
	public interface PrintProgressFactory {
		PrintProgressDialog a(String title, int max, boolean a, boolean b, boolean c, boolean d);
	}
}
