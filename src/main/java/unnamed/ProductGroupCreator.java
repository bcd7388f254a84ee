package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * A new product group (table ProductGroup): named, then saved and added to the groups it was made from.
 */
public class ProductGroupCreator {

	private final ProductGroups groups;
	private String name;

	ProductGroupCreator(ProductGroups groups) {
		this.groups = groups;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void save() throws ProductException {
		try {
			int id = DbQuery.execute(AppLauncher.localDatabase(), "insert into ProductGroup (Name) values (:dName)",
					DbQuery.singleParam("dName", name), "select lastval()", false);
			groups.add(new DocumentHeader(id), name);
		} catch (ImportException ex) {
			throw new ProductException("Nie zapisano grupy towarów " + name, ex);
		}
	}
}
