package unnamed;

/** The tax payer a document is issued to: kind (1 a customer of the back office) and id. */
public class TaxPayerInfo {
	private int type;
	private int id;

	public void setType(int type) {
		this.type = type;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
