package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/** A document's payment: the amount paid (getPaidAmount), the change or rounding (getChangeOrRounding) and its payments (getEntryList). */
public interface PaymentSummary {

	INumber getPaidAmount();

	INumber getChangeOrRounding();

	List<PaymentEntry> getEntryList();
}
