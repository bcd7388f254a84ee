package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountAllocatorTest {

	private static INumber n(String s) {
		return TNumbersFactory.createNumber(s);
	}

	private static AllocationItem line(int no, String qty, String price) {
		INumber q = n(qty), p = n(price);
		return new AllocationItem(q, p, p.multiply(q).round(2), p, p, no, UUID.randomUUID(), null);
	}

	private static ArrayList lines(AllocationItem... items) {
		ArrayList list = new ArrayList();
		for (AllocationItem i : items) list.add(i);
		return list;
	}

	@Test
	void discountIsSplitInProportionToLineValues() {
		ArrayList out = DiscountAllocator.allocateDiscount(lines(line(0, "1", "10.00"), line(1, "1", "5.00")), new ArrayList(),
				n("3.00"), DiscountMode2.VDPR_STANDARD, true, false);
		assertEquals(2, out.size());
		assertEquals(0, ((AllocatedLine) out.get(0)).getValue().compareTo(n("2.00")));
		assertEquals(0, ((AllocatedLine) out.get(1)).getValue().compareTo(n("1.00")));
	}

	@Test
	void roundingRemainderGoesToOneLine() {
		// 1.00 over three lines of 1.00: 0.33 each, the cent left goes to the first line
		ArrayList out = DiscountAllocator.allocateDiscount(lines(line(0, "1", "1.00"), line(1, "1", "1.00"), line(2, "1", "1.00")),
				new ArrayList(), n("1.00"), DiscountMode2.VDPR_STANDARD, true, false);
		assertEquals(0, DiscountAllocator.sumDiscountedValues(out).compareTo(n("1.00")));
		int raised = 0;
		for (Object o : out) {
			if (((AllocatedLine) o).getValue().compareTo(n("0.34")) == 0) raised++;
		}
		assertEquals(1, raised);
	}

	@Test
	void discountNeverTakesTheLastCentOfALine() {
		INumber total = DiscountAllocator.allocateDiscountTotal(lines(line(0, "1", "2.00")), new ArrayList(), n("5.00"),
				DiscountMode2.VDPR_STANDARD, true, false);
		assertEquals(0, total.compareTo(n("1.99")));
	}

	@Test
	void singleItemSplitKeepsQuantityAndAddsRemainder() {
		Allocation a = DiscountSplitter.splitSingleItem(line(3, "5", "4.00"), n("2"), false);
		assertEquals(2, a.partSlots.size());
		assertEquals(0, a.partSlots.get(0).quantity.compareTo(n("2")));
		assertFalse(a.partSlots.get(0).added);
		assertEquals(0, a.partSlots.get(1).quantity.compareTo(n("3")));
		assertTrue(a.partSlots.get(1).added);
		assertEquals(3, a.sourceSlots.get(0).lineNo);
	}

	@Test
	void splitFindsTheQuantityThatCarriesTheDiscount() {
		// 3 x 10.00, discount 9.99 on 1 unit: the single-item shortcut splits off that unit
		Allocation a = DiscountSplitter.splitDiscount(lines(line(0, "3", "10.00")), n("9.99"), n("1"), true, false,
				DiscountMode2.VDPR_STANDARD_WITH_SPLIT_ITEMS);
		assertNotNull(a);
		assertEquals(0, a.partSlots.get(0).quantity.compareTo(n("1")));
		assertEquals(0, a.partSlots.get(1).quantity.compareTo(n("2")));
		assertTrue(a.partSlots.get(1).isRemainder());
	}
}
