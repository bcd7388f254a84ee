package unnamed;

/** Makes the card account of a loyalty customer from what the card gives, and new customers of the customer table. */
final class CustomerEditorFactory {

	private final CustomerStore customers;

	private CustomerEditorFactory(CustomerStore customers) {
		this.customers = customers;
	}

	/** Makes new customers of the store; their extra values are columns of the same table. */
	static CustomerEditorFactory create(CustomerStore customers, CustomerStore attributes) {
		return new CustomerEditorFactory(customers);
	}

	/** A new customer to be filled and saved. */
	CustomerEditor newCustomer() {
		return new CustomerEditor(customers);
	}

	/** The account of the card: its number, without the programme's prefix, read now. */
	static Customer3 createForCard(String cardNumber, ProgramConfig config, boolean enabled) {
		String code = cardNumber == null ? "" : cardNumber.trim();
		String prefix = config.getCardPrefix();
		if (prefix != null && !prefix.isEmpty() && code.startsWith(prefix)) {
			code = code.substring(prefix.length());
		}
		return account(code);
	}

	/** An account without a card. */
	static Customer3 createDefault(ProgramConfig config) {
		return account("");
	}

	private static Customer3 account(String code) {
		DateTime date = new DateTime(System.currentTimeMillis());
		return new Customer3() {
			@Override
			public DocumentHeader getId() {
				return null;
			}

			@Override
			public String getCode() {
				return code;
			}

			@Override
			public DateTime getDate() {
				return date;
			}
		};
	}
}
