package unnamed;

import javax.swing.JTextField;

/** Edits the fuelling data of an invoice; OK writes them back. */
public class FuelInfoDialog extends FormWindow {

	private final FuelInfo info;
	private final JTextField vehicle, registration, cardVat, cardId, invoiceNumber;

	public FuelInfoDialog(FuelInfo info) {
		super("Informacje o tankowaniu");
		this.info = info;
		vehicle = field("Numer wozu", new JTextField(info.getVehicleNumber(), 20));
		registration = field("Numer rejestracyjny", new JTextField(info.getRegistration(), 20));
		cardVat = field("NIP karty", new JTextField(info.getCardVat(), 20));
		cardId = field("Karta flotowa", new JTextField(info.getCardId(), 20));
		invoiceNumber = field("Numer faktury", new JTextField(info.getInvoiceNumber(), 20));
	}

	@Override
	boolean onOk() {
		info.setVehicleNumber(vehicle.getText().trim());
		info.setRegistration(registration.getText().trim());
		info.setCardVat(cardVat.getText().trim());
		info.setCardId(cardId.getText().trim());
		info.setInvoiceNumber(invoiceNumber.getText().trim());
		return true;
	}
}
