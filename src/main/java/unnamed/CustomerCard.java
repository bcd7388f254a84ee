package unnamed;

/** A customer's card read at the till: the customer's code (getCustomerCode) and the card's number (getNumber). */
public class CustomerCard {
	private final String customerCode;
	private final String number;

	public CustomerCard(String customerCode, String number) {
		this.customerCode = customerCode;
		this.number = number;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getNumber() {
		return number;
	}
}
