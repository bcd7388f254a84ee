package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the issued invoice's window and opens the list of invoices to correct. */
public class CorrectionListener implements ActionListener {

	private final VatInvoiceWindow window;

	public CorrectionListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.closeWindow();
		WindowActions.openBackOfficeList(pl.com.galnolix.pcpos7.application.main.AppLauncher.getMainWindow(), false);
	}
}
