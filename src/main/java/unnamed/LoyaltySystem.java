package unnamed;

import pl.com.galnolix.pinpad.PinpadCard;
import pl.com.galnolix.pinpad.PinpadTerminal;

/**
 * A customer loyalty system the point of sale works with: it turns a customer's card into a
 * discount for the sale and takes part in the sale's options and notices.
 */
public interface LoyaltySystem {

	Discount getDiscount();

	Discount loadCard(String cardNumber, boolean ownCard);

	Discount createManualPayment(Customer customer);

	Discount loadCardFromPinpad(PinpadCard card, boolean ownCard);

	void setListener(LoyaltyListener listener);

	PinpadTerminal getTerminal();

	boolean supportsCard(String cardNumber);

	String getCode();

	String getDisplayName();

	void close();

	void handleItemsRange(Option[] options, int from, int to);

	void handleNotice(Notice notice);

	void handleItems(Option[] options, int count);

	DiscountOffer createDiscount(ProductRef product, Basket basket);
}
