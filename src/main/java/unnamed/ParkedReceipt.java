package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pos72db.DeliveryStatus;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A parked (frozen) receipt of the local database: a row of table Receipt that is not active
 * (IsActive 0), with its number, customer, total, state and delivery state; opened (IsOpened 1)
 * while it is taken for a sale. Issuing and printing belong to the sale editor that takes the
 * receipt once it is unfrozen, so here they are refused.
 */
public class ParkedReceipt implements Receipt, DeliveryRecord {

	private static final String SELECT = "select * from Receipt where IsActive = 0 and PosId = :dPosId";

	private final DbConnection con;
	private final int posId;
	private final int id;
	private final boolean local;
	private final String number;
	private final String customerName;
	private final BigDecimal total;
	private final int status;
	private final boolean opened;
	private final Integer deliveryCode;
	private Object pendingTask = null;
	private boolean readOnly = false;

	private ParkedReceipt(DbConnection con, DataRow row, int localPosId) {
		this.con = con;
		posId = row.getInteger("PosId");
		id = row.getInteger("ReceiptId");
		local = posId == localPosId;
		number = row.getString("DocNr");
		customerName = row.getString("CustomerName");
		total = row.getDecimal("TotalBrutto");
		status = row.getInteger("Status") == null ? 0 : row.getInteger("Status");
		opened = row.getInteger("IsOpened") != null && row.getInteger("IsOpened") == 1;
		deliveryCode = row.getInteger("DeliveryStatus");
	}

	/** The parked receipts of the till, in the order they were parked. */
	public static List<ParkedReceipt> loadAll(DbConnection con, int posId) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPosId", posId));
		ReceiptResult2 rows = DbQuery.selectRows(con, SELECT + " order by Creation, ReceiptId", params, null, false);
		List<ParkedReceipt> list = new ArrayList<>();
		while (rows.next()) {
			list.add(new ParkedReceipt(con, rows.getRow(), posId));
		}
		return list;
	}

	/** The parked receipt of the till with that id, null when it is not parked (saved or cancelled). */
	public static ParkedReceipt load(DbConnection con, int posId, int id) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPosId", posId));
		params.add(DbQuery.intParam("dReceiptId", id));
		ReceiptResult2 rows = DbQuery.selectRows(con, SELECT + " and ReceiptId = :dReceiptId", params, null, false);
		return rows.next() ? new ParkedReceipt(con, rows.getRow(), posId) : null;
	}

	/**
	 * Changes the parked receipt of the till with that id (the set clause with its parameters);
	 * fails when it is not parked (saved or cancelled).
	 */
	static void update(DbConnection con, int posId, int id, String set, ArrayList params) throws ReceiptException {
		params.add(DbQuery.intParam("dPosId", posId));
		params.add(DbQuery.intParam("dReceiptId", id));
		int count;
		try {
			count = DbQuery.execute(con, "update Receipt set " + set + " where PosId = :dPosId and ReceiptId = :dReceiptId and IsActive = 0",
					params, (String) null, false);
		} catch (ImportException e) {
			throw new ReceiptException(e.getMessage(), e);
		}
		if (count == 0) {
			throw new ReceiptException("Rachunek " + id + " nie jest zamrożony: został zapisany lub anulowany");
		}
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public DocumentHeader getHeader() {
		return new DocumentHeader(posId, id);
	}

	@Override
	public DocumentHeader getDocumentId() {
		return getHeader();
	}

	@Override
	public String getNumber() {
		return number;
	}

	@Override
	public String getTransactionUuid() {
		return null;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public boolean isLocal() {
		return local;
	}

	@Override
	public boolean isOpened() {
		return opened;
	}

	@Override
	public void setPending(boolean pending) {
		if (!pending) {
			pendingTask = null;
		}
	}

	@Override
	public Object getPendingTask() {
		return pendingTask;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** The receipt's text of that description type (table ReceiptDescription). */
	@Override
	public String getAttribute(int number) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dPosId", posId));
		params.add(DbQuery.intParam("dReceiptId", id));
		params.add(DbQuery.intParam("dType", number));
		ReceiptResult2 rows = DbQuery.selectRows(con, "select Description from ReceiptDescription where PosId = :dPosId"
				+ " and ReceiptId = :dReceiptId and DescriptionType = :dType", params, null, false);
		return rows.next() ? rows.getRow().getString("Description") : null;
	}

	public String getCustomerName() {
		return customerName;
	}

	/** The gross total, null when the receipt has none yet. */
	public BigDecimal getTotal() {
		return total;
	}

	@Override
	public Transaction getTransaction() {
		return null;
	}

	// ----- as the delivery filter reads it

	@Override
	public Entry getFromEntry() {
		return null;
	}

	@Override
	public Entry getToEntry() {
		return null;
	}

	/** Null: the receipt is frozen, not saved. */
	@Override
	public Boolean getActiveFlag() {
		return null;
	}

	@Override
	public DeliveryStatus getDeliveryStatus() {
		return deliveryCode == null ? null : DeliveryStatus.fromCode(deliveryCode);
	}

	@Override
	public Object getPayment() {
		return null;
	}

	/** The customer the receipt was parked for, null when none was given. */
	@Override
	public Order getOrder() {
		if (customerName == null || customerName.isBlank()) {
			return null;
		}
		return new Order() {
			@Override
			public String getCustomerName() {
				return customerName;
			}

			@Override
			public String getStatus() {
				return opened ? "OPENED" : "FROZEN";
			}
		};
	}

	// ----- issuing and printing: the sale editor's

	@Override
	public OrderData getOrderData() {
		throw refused();
	}

	@Override
	public void setCustomer(Customer customer) throws CustomerApplyException {
		throw refused();
	}

	@Override
	public void setBuyer(Customer customer) throws CustomerApplyException {
		throw refused();
	}

	@Override
	public void setPayment(INumber value, String currencyCode, INumber total, INumber change) throws PaymentException {
		throw refused();
	}

	@Override
	public void process() throws Exception {
		throw refused();
	}

	@Override
	public void print(PrintMode mode, InputResult progress, Customer customer, boolean copy) throws PrintException {
		throw refused();
	}

	@Override
	public PrintDataSource buildPrintData(PrintMode mode, Customer customer, boolean copy) throws PrintException {
		throw refused();
	}

	private UnsupportedOperationException refused() {
		return new UnsupportedOperationException("Rachunek zamrożony " + number + " trzeba najpierw odmrozić na ekranie sprzedaży");
	}
}
