package unnamed;

/** The window's accept key: clicks its accept button. */
public class ShortcutAction implements Runnable {

	private final VatInvoiceWindow window;

	public ShortcutAction(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		if (window.acceptButton != null && window.acceptButton.isEnabled())
			window.acceptButton.doClick();
	}
}
