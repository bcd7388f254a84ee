package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The product groups (assortments) to choose from, read by their position in the list. */
public class ProductGroups {

	private final List<DocumentHeader> ids = new ArrayList<DocumentHeader>();
	private final List<String> names = new ArrayList<String>();

	/** Adds a group at the end of the list. */
	public void add(DocumentHeader id, String name) {
		ids.add(id);
		names.add(name);
	}

	public int getCount() {
		return names.size();
	}

	public String getName(int index) throws ProductNameException {
		if (index < 0 || index >= names.size())
			throw new ProductNameException("Brak grupy towarów o numerze " + index);
		return names.get(index);
	}

	/** A new group to be named and saved; once saved it is at the end of this list. */
	public ProductGroupCreator createGroup() {
		return new ProductGroupCreator(this);
	}

	public DocumentHeader getId(int index) {
		if (index < 0 || index >= ids.size())
			throw new DataException("Brak grupy towarów o numerze " + index);
		return ids.get(index);
	}
}
