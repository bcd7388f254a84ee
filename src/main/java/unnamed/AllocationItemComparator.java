package unnamed;

import java.util.Comparator;

/**
 * Orders allocation items by line value, smallest first.
 */
class AllocationItemComparator implements Comparator<AllocationItem> {

	@Override
	public int compare(AllocationItem o1, AllocationItem o2) {
		return o1.amount.compareTo(o2.amount);
	}
}
