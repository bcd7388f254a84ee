package unnamed;

/**
 * Makes the card account of a loyalty customer from what the card gives, new customers of the
 * customer table, and the parties of a document (buyer, seller) from the till's customers.
 */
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

	/** The account of the card: its number, without the programme's prefix; the card does not expire. */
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
		DateTime date = null;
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

	/** The customer as read now from the customers, the one given when it is gone. */
	static Party loadParty(Customer customer, DataRow printData) {
		if (customer == null || customer.getId() == null)
			return customer;
		Customer current = pl.com.galnolix.pcpos7.application.main.AppLauncher.getDataManager().getCustomers().get(customer.getId());
		return current != null ? current : customer;
	}

	/** The seller of the warehouse's documents: the shop's own customer record ([Application] ShopCustomer, its code). */
	static Party loadParty(DocumentHeader warehouseId, DataRow printData) {
		String code = pl.com.galnolix.pcpos7.application.main.AppLauncher.getConfig().getString("Application", "ShopCustomer", "");
		Customer shop = pl.com.galnolix.pcpos7.application.main.AppLauncher.getDataManager().getCustomers().findByCode(code);
		if (shop == null)
			throw new DataException("Nie znaleziono danych sklepu (klient " + code + ")");
		return shop;
	}

	/** The customer's data as printed on a document. */
	static DataRow toPrintData(Customer customer) {
		ParamMap row = new ParamMap();
		if (customer != null) {
			row.put("Name", customer.getName());
			row.put("Nip", customer.getNip());
			row.put("Address", customer.getAddress());
			row.put("AddressLine2", customer.getAddressLine2());
		}
		return row;
	}

	/** Checks a NIP: given as ten digits (a, "PL" and dashes left out) and with the right check digit (c). */
	static NipCheckResult checkNip(String nip) {
		String digits = nip.trim().toUpperCase().replaceFirst("^PL", "").replaceAll("[- ]", "");
		if (!digits.matches("\\d{10}"))
			return new NipCheckResult(false, false);
		int[] weights = { 6, 5, 7, 2, 3, 4, 5, 6, 7 };
		int sum = 0;
		for (int i = 0; i < weights.length; i++)
			sum += weights[i] * (digits.charAt(i) - '0');
		return new NipCheckResult(true, sum % 11 == digits.charAt(9) - '0');
	}

	/** Whether both are the same customer with the same name, NIP and address. */
	static boolean isSameCustomer(Customer one, Customer other) {
		if (one == null || other == null)
			return one == other;
		return java.util.Objects.equals(one.getId(), other.getId()) && one.getName().equals(other.getName())
				&& one.getNip().equals(other.getNip()) && one.getAddress().equals(other.getAddress());
	}

	/** Reads the recipient and payer again before a printout: false when one of them is no longer in the database. */
	static boolean partiesStillExist(DatabaseSession recipient, DatabaseSession payer, ErrorReporter reporter) {
		try {
			for (DatabaseSession session : new DatabaseSession[] { recipient, payer })
				if (session.getCustomer() != null && InvoiceWindowServices.backOffice().customers().get(session.getCustomer().getId()) == null) {
					reporter.showWarning("Faktura VAT", "Kontrahenta " + session.getCustomer().getName() + " nie ma w bazie");
					return false;
				}
			return true;
		} catch (DataException e) {
			reporter.showError("Faktura VAT", e.getMessage(), e);
			return false;
		}
	}
}
