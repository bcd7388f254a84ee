package unnamed;

import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A discount scheme attached to a receipt (a loyalty card, price rules, ...). It is told about
 * basket changes and events and works out the discounts. A hook that a scheme does not need does
 * nothing.
 */
public interface Discount {

	LoyaltyProgram getLoyaltyProgram() throws ItemAccessException;

	AwardInfo getAwardInfo(DocumentHeader header, Event event);

	Option[] getRewardOptions();

	Option[] getExtraOptions();

	/** The basket changed: works the discounts out again. */
	void onBasketChanged(Basket basket) throws ItemAccessException;

	/** The given items of the basket changed. */
	void onItemsChanged(Basket basket, int[] itemKeys) throws ItemAccessException;

	/** Works the discounts out without keeping them. */
	DiscountResult2 calculateDiscount(Basket basket);

	void transactionVerify(Event event, EventListener listener) throws ItemAccessException;

	List filterItems(Filter filter);

	/** False when the card or scheme could not be set up; getCardNumber then says why. */
	default boolean isCardPresent() {
		return true;
	}

	default String getCardNumber() {
		return "";
	}

	default String getDescription() {
		return "";
	}

	default int getId() {
		return -1;
	}

	default INumber getDiscountAmount() {
		return TNumbersFactory.ZERO;
	}

	default boolean isActive() {
		return true;
	}

	default boolean isApplicable() {
		return true;
	}

	default boolean isExclusive() {
		return false;
	}

	default boolean isManualDiscount() {
		return false;
	}

	default void setEnabled(boolean enabled) {
	}

	default void setVisible(boolean visible) {
	}

	default CardHolder getCardHolder() {
		return null;
	}

	default void onBasketOpened(Basket basket) {
	}

	default void onBasketClosed(Basket basket) {
	}

	default void removeDiscounts(Basket basket) throws ItemAccessException {
	}

	default void onPayment(PaymentType2 method, String approvalCode, Basket basket) {
	}

	default void onReceiptPrinted(boolean printed, Event event) {
	}

	default boolean isDiscountAllowed(DiscountType type, INumber value) {
		return true;
	}

	default void setDiscountValue(DiscountValue2 value) {
	}

	default DiscountValue2 getDiscountValue() {
		return null;
	}

	default void setAmount(INumber amount) {
	}

	default void applyPromotion(String code, DiscountValue2 amount, PromotionRule rule) {
	}

	default boolean isPromotionApplied(String code) {
		return false;
	}
}
