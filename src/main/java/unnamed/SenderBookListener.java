package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Fills the sender's fields from the address picked in the sender book. */
class SenderBookListener implements ItemListener {

	private final globkurier dialog;

	SenderBookListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			AddressBookRecord a = (AddressBookRecord) e.getItem();
			dialog.senderNameField.setText(a.getName());
			dialog.senderCityField.setText(a.getCity());
			dialog.senderStreetField.setText(a.getStreet());
			dialog.senderHouseNoField.setText(a.getHouseNo());
			dialog.senderFlatNoField.setText(a.getFlatNo());
			dialog.senderPostcodeField3.setText(a.getPostcode());
			dialog.senderPhoneField.setText(a.getPhone());
			dialog.senderEmailField.setText(a.getEmail());
			dialog.senderContactField.setText(a.getContact());
			dialog.senderNipField.setText(a.getNip());
		}
	}
}
