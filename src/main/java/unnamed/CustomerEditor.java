package unnamed;

/**
 * A new customer being filled: save adds it to the customer table. Its code is its tax id unless
 * given.
 */
public class CustomerEditor {

	private final CustomerStore customers;
	private final Customer customer = new Customer();

	CustomerEditor(CustomerStore customers) {
		this.customers = customers;
	}

	public void setName(String name) {
		customer.setName(name);
	}

	public void setCity(String city) {
		customer.setCity(city);
	}

	public void setPostalCode(String postalCode) {
		customer.setPostalCode(postalCode);
	}

	public void setStreet(String street) {
		customer.setStreet(street);
	}

	public void setTin(String tin) {
		customer.setTin(tin);
	}

	public void setBuildingNumber(String buildingNumber) {
		customer.setBuildingNumber(buildingNumber);
	}

	public void setApartmentNumber(String apartmentNumber) {
		customer.setApartmentNumber(apartmentNumber);
	}

	/** The code of a customer given none: the tax id. */
	public void applyDefaults() {
		if (customer.getCode() == null || customer.getCode().isEmpty()) {
			customer.setCode(customer.getNip());
		}
	}

	public void setActive(boolean active) {
		customer.setActive(active);
	}

	/** The table keeps no confirmation: a customer saved here is taken as confirmed. */
	public void setConfirmed(boolean confirmed) {
	}

	public void save() throws CustomerException {
		try {
			customers.save(customer);
		} catch (CustomerApplyException ex) {
			throw new CustomerException(ex.getMessage(), ex);
		}
	}
}
