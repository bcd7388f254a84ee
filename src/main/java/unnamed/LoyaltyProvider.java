package unnamed;

import pl.com.galnolix.pinpad.PinpadCard;

/** A loyalty programme that turns a customer's card into the sale's discount. */
public interface LoyaltyProvider {

	/** The discount of a sale without a card. */
	Discount createDefaultDiscount();

	Discount createDiscountForCard(String cardNumber, boolean isEmployee);

	Discount createDiscountForPinpad(PinpadCard card, boolean isEmployee);

	/** The discount of a customer the service has already answered. */
	Discount createDiscountForResponse(Customer customer);

	String getName();

	String getCode();

	void stopOfflineProcessing();
}
