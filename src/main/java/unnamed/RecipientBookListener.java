package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Fills the recipient's fields from the address picked in the recipient book. */
class RecipientBookListener implements ItemListener {

	private final globkurier dialog;

	RecipientBookListener(globkurier dialog) {
		this.dialog = dialog;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			AddressBookRecord a = (AddressBookRecord) e.getItem();
			dialog.recipientNameField.setText(a.getName());
			dialog.recipientCityField.setText(a.getCity());
			dialog.recipientStreetField.setText(a.getStreet());
			dialog.recipientHouseNoField.setText(a.getHouseNo());
			dialog.recipientFlatNoField.setText(a.getFlatNo());
			dialog.recipientPostcodeField2.setText(a.getPostcode());
			dialog.recipientPhoneField.setText(a.getPhone());
			dialog.recipientEmailField.setText(a.getEmail());
			dialog.recipientContactField.setText(a.getContact());
			dialog.recipientNipField.setText(a.getNip());
		}
	}
}
