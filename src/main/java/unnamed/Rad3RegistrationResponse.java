package unnamed;

/**
 * The platform's answer to a registration: the id it gave the cash register (empty when it gave
 * none).
 */
public class Rad3RegistrationResponse {

	private final String cashRegisterId;

	Rad3RegistrationResponse(String cashRegisterId) {
		this.cashRegisterId = cashRegisterId;
	}

	public String getCashRegisterId() {
		return cashRegisterId;
	}
}
