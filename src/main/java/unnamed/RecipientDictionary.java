package unnamed;

/** A customer's recipients kept by code: a code is made from the name, and a code is kept once. */
public class RecipientDictionary {

	private final Customer customer;

	public RecipientDictionary(Customer customer) {
		this.customer = customer;
	}

	/** The code of a name: its letters and digits, upper case. */
	public String createCode(String value) {
		return value.replaceAll("[^\\p{L}\\p{N}]", "").toUpperCase();
	}

	/** Whether a recipient other than the one at index except has that code. */
	public boolean contains(String code, int except) {
		for (int i = 0; i < customer.getRecipientCount(); i++) {
			if (i != except && customer.getRecipient(i).code.equals(code)) {
				return true;
			}
		}
		return false;
	}

	public void add(String value, String code) {
		customer.addRecipient(new RecipientEntry(value, code));
	}
}
