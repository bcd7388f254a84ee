package unnamed;

/**
 * The fuelling data printed on an invoice: the vehicle's number (e), its registration (f; b sets
 * it), the fleet card's VAT number (g; a sets it), the fleet card id (c) and the fleet's invoice
 * number (d).
 */
public class FuelInfo {

	private String vehicle = "";
	private String registration = "";
	private String cardVat = "";
	private String cardId = "";
	private String invoiceNumber = "";

	public String e() {
		return vehicle;
	}

	public void e(String vehicle) {
		this.vehicle = vehicle;
	}

	public String f() {
		return registration;
	}

	public void b(String registration) {
		this.registration = registration;
	}

	public String g() {
		return cardVat;
	}

	public void a(String cardVat) {
		this.cardVat = cardVat;
	}

	public String c() {
		return cardId;
	}

	public void c(String cardId) {
		this.cardId = cardId;
	}

	public String d() {
		return invoiceNumber;
	}

	public void d(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/** The vehicle: its registration in c(). */
	public Vehicle a() {
		return new Vehicle(registration);
	}

	public static class Vehicle {
		private final String registration;

		Vehicle(String registration) {
			this.registration = registration;
		}

		public String c() {
			return registration;
		}
	}
}
