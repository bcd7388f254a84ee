package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The loyalty system a discount scheme works with: customer accounts, points, price rules, and the
 * booking of a finished receipt.
 */
public interface LoyaltyService {

	/** The price rules the system currently defines. */
	DiscountRule[] getPriceRules();

	/** The system's own record of the given customer; CustomerApplyException when it refuses it. */
	Customer findCustomer(Customer3 customer) throws CustomerApplyException;

	/** Points on the account of the customer with the given id. */
	INumber getPoints(DocumentHeader customerId);

	/** Point operations of the customer's account. */
	RecordCursor getHistory(DocumentHeader customerId) throws ItemAccessException;

	/** Shows the points result of a receipt on the customer display at the given indexes. */
	void showPoints(boolean accounted, int cardIndex, int accountIndex);

	/** Books the receipt behind target with the discount the receipt used. */
	void process(LoyaltyTarget target, Discount discount);
}
