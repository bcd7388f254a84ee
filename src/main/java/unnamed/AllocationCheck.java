package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/** Spreads a document's value discount or markup over its lines (DiscountAllocator) and sets each line's share. */
final class AllocationCheck {

	private AllocationCheck() {
	}

	static void distributeDiscount(Basket basket, INumber value, ArrayList lines, ArrayList repriced, boolean divideByInitialValue) {
		distribute(basket, value, lines, repriced, divideByInitialValue, DiscountType.VALUE);
	}

	/**
	 * The lines to split so that the whole wanted discount can be given: when splitting is allowed
	 * and the lines took less than wanted, the exact lines; else null.
	 */
	static ArrayList findSplit(boolean canSplit, INumber allocated, INumber wanted, ArrayList lines) {
		return canSplit && allocated.compareTo(wanted) < 0 && !lines.isEmpty() ? lines : null;
	}

	/** The markup comes negative, as a discount it is not; each line gets its share as a markup. */
	static void distributeMarkup(Basket basket, INumber value, ArrayList lines, ArrayList repriced) {
		distribute(basket, value.negate(), lines, repriced, true, DiscountType.MARKUP_VALUE);
	}

	private static void distribute(Basket basket, INumber value, ArrayList lines, ArrayList repriced, boolean divideByInitialValue, DiscountType type) {
		ArrayList allocated = DiscountAllocator.allocateDiscount(DiscountAllocator.toDiscountLines(lines), DiscountAllocator.toDiscountLines(repriced),
				value, basket.getSettings(), divideByInitialValue, basket.getOptions());
		for (Object o : allocated) {
			AllocatedLine line = (AllocatedLine) o;
			basket.setDiscount(line.getItemIndex(), DiscountFactory.create(type, line.getTotal()));
		}
	}
}
