package unnamed;

import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * Chooses a document's customer from the till's customers: found by NIP (ten digits) or by a part
 * of the name, then taken by the invoice's party or by the sale's customer session. A new customer
 * is filled through the setters and save adds it to the customer table; its code is its tax id
 * unless given.
 */
public class CustomerEditor extends FormWindow {

	private final DatabaseSession session;
	private final CustomerSelection selection;
	private final Predicate<Customer> filter;
	private final JTextField search = new JTextField(20);
	private final JComboBox<Customer> found = new JComboBox<Customer>();
	private CustomerStore customers;
	private final Customer customer = new Customer();

	public CustomerEditor(DatabaseSession session, Predicate<Customer> filter, String title) {
		this(session, null, filter, title);
	}

	public CustomerEditor(CustomerSelection selection, Predicate<Customer> filter, String title) {
		this(null, selection, filter, title);
	}

	private CustomerEditor(DatabaseSession session, CustomerSelection selection, Predicate<Customer> filter, String title) {
		super(title);
		this.session = session;
		this.selection = selection;
		this.filter = filter;
		field("NIP lub nazwa", search);
		field("Kontrahent", found);
		found.setRenderer(new javax.swing.DefaultListCellRenderer() {
			@Override
			public java.awt.Component getListCellRendererComponent(javax.swing.JList<?> list, Object value, int index, boolean selected, boolean focus) {
				Customer customer = (Customer) value;
				return super.getListCellRendererComponent(list, customer == null ? "" : customer.getName() + " (" + customer.getNip() + ")", index,
						selected, focus);
			}
		});
		search.addActionListener(e -> find());
	}

	CustomerEditor(CustomerStore customers) {
		this(null, null, c -> true, "Nowy kontrahent");
		this.customers = customers;
	}

	/** Looks the customers of the NIP up. */
	public void findByNip(String nip) {
		search.setText(nip);
		find();
	}

	void find() {
		found.removeAllItems();
		String text = search.getText().trim();
		DbConnection connection = AppLauncher.localDatabase();
		if (connection == null || text.isEmpty())
			return;
		CustomerStore store = new CustomerStore(connection);
		Customer[] customers = text.replace("-", "").matches("\\d{10}") ? store.findByTin(text.replace("-", "")) : store.findByName("%" + text + "%");
		for (Customer customer : customers)
			if (filter.test(customer))
				found.addItem(customer);
	}

	@Override
	boolean onOk() {
		Customer customer = (Customer) found.getSelectedItem();
		if (customer == null) {
			find();
			return false;
		}
		try {
			if (selection != null)
				selection.setCustomer(customer);
			else
				session.setCustomerById(String.valueOf(customer.getId().getId()), new CustomerChangeHandler(this, session.getServerCustomerId()));
			return true;
		} catch (CustomerApplyException e) {
			AppLauncher.getMainWindow().showError(getClass().getSimpleName(), e.getMessage());
			return false;
		}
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
