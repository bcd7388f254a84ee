package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The payments of a document made together in one currency (one payment group), in the order
 * made, and the change given back for them.
 */
public class PaymentGroup implements PaymentSummary {

	private final List<PaymentEntry> entries;
	private final INumber change;

	public PaymentGroup(INumber change, PaymentEntry... entries) {
		this.change = change;
		this.entries = new ArrayList<PaymentEntry>(Arrays.asList(entries));
	}

	public PaymentEntry[] getEntries() {
		return entries.toArray(new PaymentEntry[0]);
	}

	public int getPaymentCount() {
		return entries.size();
	}

	public PaymentEntry get(int index) {
		return entries.get(index);
	}

	/** Change given back for the group's payments. */
	public INumber getChange() {
		return change;
	}

	/** The amount paid: the payments less the change. */
	@Override
	public INumber getPaidAmount() {
		INumber paid = change.negate();
		for (PaymentEntry entry : entries)
			paid = paid.add(entry.getValue());
		return paid;
	}

	@Override
	public INumber getChangeOrRounding() {
		return change;
	}

	@Override
	public List<PaymentEntry> getEntryList() {
		return entries;
	}
}
