package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** Lists the points of the city typed for the product chosen. */
class SenderPointSearchListener implements ActionListener {

	final globkurier dialog;
	private final javax.swing.JTextField postcode;
	private final javax.swing.JTextField city;

	SenderPointSearchListener(globkurier dialog, javax.swing.JTextField postcode, javax.swing.JTextField city) {
		this.dialog = dialog;
		this.postcode = postcode;
		this.city = city;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			PickupPointList points = AppLauncher.getCourierService().fetchPoints(new ParcelLockerQuery(dialog.getSelectedProduct().getId(),
					dialog.cashOnDeliveryBox != null && dialog.cashOnDeliveryBox.isSelected(), city.getText()), input);
			box().setModel(new javax.swing.DefaultComboBoxModel(points.getPoints().toArray()));
		} catch (Exception ex) {
			dialog.errorReporter.showError("Punkty", ex.getMessage());
		}
	}

	javax.swing.JComboBox box() {
		return dialog.senderPointBox;
	}
}
