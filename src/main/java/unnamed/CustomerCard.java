package unnamed;

/** A customer's card read at the till: the customer's code (z) and the card's number (A). */
public class CustomerCard {
	private final String customerCode;
	private final String number;

	public CustomerCard(String customerCode, String number) {
		this.customerCode = customerCode;
		this.number = number;
	}

	public String z() {
		return customerCode;
	}

	public String A() {
		return number;
	}
}
