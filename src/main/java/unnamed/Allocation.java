package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * How receipt lines are split so that a discount lands on whole pieces: the lines that are split
 * (sources), the pieces they are split into (parts) and the lines whose quantity just changes.
 */
public class Allocation {

	public final ArrayList<AllocationSlot> sourceSlots = new ArrayList<AllocationSlot>();
	public final ArrayList<AllocationSlot> partSlots = new ArrayList<AllocationSlot>();
	public final ArrayList<AllocationSlot> changedSlots = new ArrayList<AllocationSlot>();

	public Allocation() {
	}

	/**
	 * line is split: it keeps quantity and parts (slots of added lines) take the rest. The split
	 * flag is not kept; the slots say what is done.
	 */
	public Allocation(AllocationItem line, INumber quantity, ArrayList parts, boolean split) {
		sourceSlots.add(new AllocationSlot(line.lineNo, line.lineId, TNumbersFactory.ZERO, false));
		partSlots.add(new AllocationSlot(line.lineNo, line.lineId, quantity, false));
		partSlots.addAll(parts);
	}
}
