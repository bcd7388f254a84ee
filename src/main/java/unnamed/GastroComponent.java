package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** One component of a set meal: its items, quantity and the price its items make. */
public class GastroComponent {

	private final String name;
	private final int type;
	private final INumber quantity;
	private final List<GastroItem> items = new ArrayList<>();
	private INumber price = TNumbersFactory.ZERO;

	GastroComponent(DataRow row) {
		name = row.getString("Name");
		Integer kind = row.getInteger("Type");
		type = kind == null ? 0 : kind;
		quantity = GastroItem.number(row, "Quantity");
		DataList2 rows = row.getList("Items");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			items.add(new GastroItem((DataRow) rows.get(i)));
		}
		refresh();
	}

	public List<GastroItem> getItems() {
		return items;
	}

	/** The price again: the items' prices times their quantities. */
	public void refresh() {
		INumber total = TNumbersFactory.ZERO;
		for (GastroItem item : items) {
			total = total.add(item.getPrice().multiply(item.getQuantity()));
		}
		price = total;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public INumber getPrice() {
		return price;
	}

	public INumber getQuantity() {
		return quantity;
	}
}
