package unnamed;

/**
 * A position of a loyalty transaction as its source keeps it: the product and its department.
 */
public class PositionRecord {

	private final DocumentHeader productId;
	private final String departmentName;

	public PositionRecord(DocumentHeader productId, String departmentName) {
		this.productId = productId;
		this.departmentName = departmentName;
	}

	public DocumentHeader getProductId() {
		return productId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	/** The record the position is summed under: its product. */
	public DocumentHeader getSummary() {
		return productId;
	}
}
