package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/** Told when the quantity of a priced document line changes (old and new extended quantity). */
public interface ChangeListener2 {

	void quantityChanged(PricedDocumentItem item, INumber oldQuantity, INumber newQuantity);
}
