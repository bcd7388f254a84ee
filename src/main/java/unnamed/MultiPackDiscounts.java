package unnamed;

import java.util.UUID;

/** Finds receipt lines for the discount of a split. */
final class MultiPackDiscounts {

	private MultiPackDiscounts() {
	}

	/** The index of the basket's line of that id, or -1. */
	static int findItemIndex(UUID itemKey, Basket basket) {
		for (int i = 0; i < basket.getItemCount(); i++) {
			if (itemKey != null && itemKey.equals(basket.getItemUuid(i))) {
				return i;
			}
		}
		return -1;
	}
}
