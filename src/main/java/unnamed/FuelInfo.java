package unnamed;

/**
 * The fuelling data printed on an invoice: the vehicle's number (getVehicleNumber), its registration (getRegistration; setRegistration sets
 * it), the fleet card's VAT number (getCardVat; setCardVat sets it), the fleet card id (getCardId) and the fleet's invoice
 * number (getInvoiceNumber).
 */
public class FuelInfo {

	private String vehicle = "";
	private String registration = "";
	private String cardVat = "";
	private String cardId = "";
	private String invoiceNumber = "";

	public String getVehicleNumber() {
		return vehicle;
	}

	public void setVehicleNumber(String vehicle) {
		this.vehicle = vehicle;
	}

	public String getRegistration() {
		return registration;
	}

	public void setRegistration(String registration) {
		this.registration = registration;
	}

	public String getCardVat() {
		return cardVat;
	}

	public void setCardVat(String cardVat) {
		this.cardVat = cardVat;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/** The vehicle: its registration in getRegistration(). */
	public Vehicle getVehicle() {
		return new Vehicle(registration);
	}

	public static class Vehicle {
		private final String registration;

		Vehicle(String registration) {
			this.registration = registration;
		}

		public String getRegistration() {
			return registration;
		}
	}
}
