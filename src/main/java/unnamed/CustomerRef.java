package unnamed;

/** The buyer of an imported document, by its id in the back office (KontrId). */
public class CustomerRef {
	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
