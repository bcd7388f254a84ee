package unnamed;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A new pickup date lists the pickup hours the service offers on that day. */
class DateChangeListener implements ChangeListener {

	private final globkurier dialog;

	DateChangeListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (dialog.pickupTimeBox == null) {
			return;
		}
		try {
			InputResult input = AppContext.getMainFrame().startProgress("Globkurier", 100, true, false, false, true);
			dialog.pickupRanges = AppLauncher.getCourierService().fetchPickupRanges(new ServicePriceQuery(dialog.getSelectedProduct().getId(),
					((ServiceOption) dialog.senderCountryBox.getSelectedItem()).getId(), ((ServiceOption) dialog.recipientCountryBox.getSelectedItem()).getId(),
					dialog.senderPostcodeField.getText(), dialog.recipientPostcodeField.getText(), dialog.dateChooser.getValue(),
					TNumbersFactory.createNumber(dialog.weightField.getText()), Integer.parseInt(dialog.quantityField.getText())), input);
			dialog.pickupTimeBox.setModel(new DefaultComboBoxModel(dialog.pickupRanges.getRanges().toArray()));
		} catch (Exception ex) {
			dialog.errorReporter.showError("Godzina nadania", ex.getMessage());
		}
	}
}
