package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/** A document's payment: the amount paid (c), the change or rounding (e) and its payments (g). */
public interface PaymentSummary {

	INumber c();

	INumber e();

	List<PaymentEntry> g();
}
