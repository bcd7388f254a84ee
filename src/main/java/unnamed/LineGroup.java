package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Receipt lines of one product that a rule discounts together.
 */
public class LineGroup {

	private ArrayList items = new ArrayList();

	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	/** The product code of the group (that of its first line). */
	public String getKey() {
		return ((LineItem) items.get(0)).code;
	}

	/** Quantity of all the lines. */
	public INumber getAmount() {
		INumber sum = TNumbersFactory.ZERO;
		for (Iterator i = items.iterator(); i.hasNext();) {
			sum = sum.add(((LineItem) i.next()).quantity);
		}
		return sum;
	}

	/** The lines, cheapest first, that a discount of the given quantity falls on. */
	public static ArrayList<LineItem> splitItems(INumber quantity, ArrayList<LineItem> lines) {
		ArrayList<LineItem> result = new ArrayList<>(lines);
		result.sort((a, b) -> a.netPrice.compareTo(b.netPrice));
		return result;
	}

	/** The first lines, in order, whose quantities together reach amount. */
	public ArrayList getItemsFor(INumber amount) {
		ArrayList result = new ArrayList();
		INumber covered = TNumbersFactory.ZERO;
		for (Iterator i = items.iterator(); i.hasNext() && covered.compareTo(amount) < 0;) {
			LineItem item = (LineItem) i.next();
			result.add(item);
			covered = covered.add(item.quantity);
		}
		return result;
	}
}
