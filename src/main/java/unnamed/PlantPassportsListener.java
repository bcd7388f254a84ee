package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Prints the plant passports of the issued invoice's lines. */
public class PlantPassportsListener implements ActionListener {

	private final VatInvoiceWindow window;

	public PlantPassportsListener(VatInvoiceWindow window) {
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean printed = window.document.hasPlantPassports(true, true);
		window.reporter.showInfo(Messages2.getInstance().getString("TVEInvoice.Paszporty_roslin"), printed ? "Wydrukowano paszporty roślin" : "Brak paszportów roślin do wydruku");
	}
}
