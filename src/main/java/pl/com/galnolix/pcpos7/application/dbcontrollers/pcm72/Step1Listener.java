package pl.com.galnolix.pcpos7.application.dbcontrollers.pcm72;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * "Rozpocznij krok 1": finds the packaging turnover documents with 0 % items, lists them with their
 * invoices and WZ and repairs them; once step 1 is done, the same button lists the receipts to
 * check (step 2).
 */
class Step1Listener implements ActionListener {

	final NaprawaObrotowOpakowan1 owner;

	Step1Listener(NaprawaObrotowOpakowan1 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.step1Done) {
			owner.startButton.setEnabled(false);
			owner.loadReceiptsForReview();
			return;
		}
		try {
			owner.collectDocuments();
		} catch (Exception ex) {
			owner.logger.getLogger().log(Level.WARNING, "Krok 1 -> Błąd podczas wyszukiwania dokumentów do naprawy.", ex);
			JOptionPane.showMessageDialog(null, "Błąd podczas wyszukiwania dokumentów: " + ex.getMessage());
			return;
		}
		owner.refreshDocumentList();
		owner.repairDocuments();
	}
}
