package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The selection of a document's customer from the customers of the local database: by code, by
 * name, or by a row of the customers last found. A subclass applies the pick to its document.
 */
public abstract class BaseProductSelection {

	protected final ProductSearchContext context;
	protected final ProductSearchListener listener;
	protected final InvoiceBuilder.CustomerSource lookup;
	private Rows rows = new Rows(new ArrayList<Customer>());

	protected BaseProductSelection(ProductSearchContext context, ProductSearchListener listener, InvoiceBuilder.CustomerSource lookup) {
		this.context = context;
		this.listener = listener;
		this.lookup = lookup;
	}

	/** The customer with the code, null when there is none; the rows found then hold it alone. */
	protected Customer findByCode(String code, SelectionMode mode) throws CustomerApplyException {
		Customer customer = AppLauncher.getDataManager().getCustomers().findByCode(code);
		List<Customer> found = new ArrayList<>();
		if (customer != null) {
			found.add(customer);
		}
		rows = new Rows(found);
		return customer;
	}

	/**
	 * The first customer whose name is the text (EXACT) or begins with it (PREFIX), ignoring case;
	 * null when none is. The rows found hold every match.
	 */
	protected Customer findByName(String name, SelectionMode mode) throws CustomerApplyException {
		String text = name.trim().toLowerCase();
		List<Customer> found = List.of(AppLauncher.getDataManager().getCustomers().findByName(mode == SelectionMode.PREFIX ? text + "%" : text));
		rows = new Rows(found);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The customers last found. */
	protected Rows getRows() {
		return rows;
	}

	public abstract String getProductCode();

	public abstract DocumentHeader getProductId();

	public abstract Customer getCurrentProduct();

	public abstract Party getSelectedInfo();

	public abstract int getProductFlags();

	public abstract boolean isNoneSelected();

	public abstract void selectByCode(String code, SelectionMode mode, boolean strict) throws LockException, CustomerApplyException;

	public abstract void selectByName(String label, SelectionMode mode, boolean strict) throws CustomerApplyException;

	public abstract void selectByIndex(int index);

	public abstract void onTextChanged(String text);

	public abstract SelectionPanel getPrimaryTotals();

	public abstract SelectionPanel getSecondaryTotals();

	public abstract void selectById(DocumentHeader id, DocumentHeader branchId, boolean strict);

	/** The customers found, each field read by the row's position. */
	public static class Rows {

		private final List<Customer> customers;

		Rows(List<Customer> customers) {
			this.customers = customers;
		}

		/** The customer's id; a position outside the rows throws CustomerLookupException. */
		public DocumentHeader getCode(int index) throws CustomerLookupException {
			if (index < 0 || index >= customers.size()) {
				throw new CustomerLookupException("Brak klienta w wierszu " + index);
			}
			return customers.get(index).getId();
		}

		public String getName(int index) {
			return customers.get(index).getName();
		}

		/** The address. */
		public String getPrice1(int index) {
			return customers.get(index).getAddress();
		}

		/** The NIP. */
		public String getPostCode(int index) {
			return customers.get(index).getNip();
		}

		/** The city. */
		public String getPhone(int index) {
			return customers.get(index).getCity();
		}

		/** The phone. */
		public String getEmail(int index) {
			return customers.get(index).getPhone();
		}

		/** The e-mail. */
		public String getHeaderAt(int index) {
			return customers.get(index).getEmail();
		}

		/** The note. */
		public String getRebateAt(int index) {
			return customers.get(index).getNote();
		}
	}
}
