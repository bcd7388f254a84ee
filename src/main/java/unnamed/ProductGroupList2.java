package unnamed;

/** The product groups to choose from for a new product, and the group selected. */
public class ProductGroupList2 {

	private final ProductGroups groups;
	private int selected = -1;

	public ProductGroupList2(ProductGroups groups) {
		this.groups = groups;
	}

	public ProductGroups getGroups() {
		return groups;
	}

	public void select(int index) {
		selected = index;
	}

	/** The id of the group selected; null when none is. */
	DocumentHeader getSelectedId() {
		return selected < 0 || selected >= groups.getCount() ? null : groups.getId(selected);
	}
}
