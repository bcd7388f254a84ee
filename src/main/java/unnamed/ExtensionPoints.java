package unnamed;

/**
 * What a plug-in may put in place of the program's own parts: the customer selection of the
 * document windows (getCustomerEditors) and the progress window of printouts (getPrintProgressFactory, null for the program's own).
 */
public final class ExtensionPoints {

	private static volatile InvoiceWindowServices.Dialogs customerEditors = InvoiceWindowServices.dialogs();
	private static final PrintProgressFactory printProgress = null;

	private ExtensionPoints() {
	}

	public static InvoiceWindowServices.Dialogs getCustomerEditors() {
		return customerEditors;
	}

	public static PrintProgressFactory getPrintProgressFactory() {
		return printProgress;
	}

	/** Makes the progress window of a printout. */
	public interface PrintProgressFactory {
		PrintProgressDialog create(String title, int max, boolean a, boolean b, boolean c, boolean d);
	}
}
