package unnamed;

/** A delivery type the product table may be narrowed to (0 for all of them). */
class ProductTypeItem {

	private final globkurier dialog;
	private final String label;
	private final int type;

	ProductTypeItem(globkurier dialog, String label, int type) {
		this.dialog = dialog;
		this.label = label;
		this.type = type;
	}

	int getType() {
		return type;
	}

	@Override
	public String toString() {
		return label;
	}
}
