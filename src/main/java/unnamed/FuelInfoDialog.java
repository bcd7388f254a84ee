package unnamed;

import javax.swing.JTextField;

/** Edits the fuelling data of an invoice; OK writes them back. */
public class FuelInfoDialog extends FormWindow {

	private final FuelInfo info;
	private final JTextField vehicle, registration, cardVat, cardId, invoiceNumber;

	public FuelInfoDialog(FuelInfo info) {
		super("Informacje o tankowaniu");
		this.info = info;
		vehicle = field("Numer wozu", new JTextField(info.e(), 20));
		registration = field("Numer rejestracyjny", new JTextField(info.f(), 20));
		cardVat = field("NIP karty", new JTextField(info.g(), 20));
		cardId = field("Karta flotowa", new JTextField(info.c(), 20));
		invoiceNumber = field("Numer faktury", new JTextField(info.d(), 20));
	}

	@Override
	boolean onOk() {
		info.e(vehicle.getText().trim());
		info.b(registration.getText().trim());
		info.a(cardVat.getText().trim());
		info.c(cardId.getText().trim());
		info.d(invoiceNumber.getText().trim());
		return true;
	}
}
