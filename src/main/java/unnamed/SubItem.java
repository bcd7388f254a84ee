package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A child item of a document line (e.g. the deposit package of a product); its price follows the
 * parent's.
 */
public interface SubItem {

	INumber getPrice();

	void setPrice(INumber price);
}
