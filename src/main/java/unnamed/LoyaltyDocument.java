package unnamed;

/** The document a coupon or voucher is issued on: its id, the rule's name and code, holder and operation. */
public class LoyaltyDocument {

	private final Integer id;
	private final String name;
	private final String code;
	private final String taxNumber;
	private final String employee;
	private final int operation;

	LoyaltyDocument(Integer id, String name, String code, String taxNumber, String employee, int operation) {
		this.id = id;
		this.name = name;
		this.code = code;
		this.taxNumber = taxNumber;
		this.employee = employee;
		this.operation = operation;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public String getEmployee() {
		return employee;
	}

	/** The document type is the operation: 2070 a voucher, 2075 a coupon. */
	public int getTypeId() {
		return operation;
	}

	/** The template variant is the rule's code. */
	public String getVariant() {
		return code;
	}
}
