package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The components of a set meal, read from the product's GastroSet row (list Components, each
 * with Name, Type, Quantity and the list Items). A component is priced from its items.
 */
public class GastroSetExpander {

	private final String code;
	private final List<GastroComponent> components = new ArrayList<>();

	public GastroSetExpander(DataRow set, String code) {
		this.code = code;
		DataList2 rows = set.getList("Components");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			components.add(new GastroComponent((DataRow) rows.get(i)));
		}
	}

	public List<GastroComponent> getComponents() {
		return components;
	}

	/** Prices each component again from its items. */
	public void recalculate() {
		for (GastroComponent component : components) {
			component.refresh();
		}
	}

	/** A set sold as a recipe (its code given) keeps its components' item prices as they are. */
	public void applyPrices() {
		if (code == null || code.isEmpty()) {
			recalculate();
		}
	}
}
