package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * One payment line of a document: net and gross amount, the payment form's code and its label.
 */
interface PaymentLineInfo {

	INumber getNetAmount();

	INumber getGrossAmount();

	String getCode();

	String getLabel();
}
