package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A discount scheme attached to a receipt (a loyalty card, price rules, ...). It is told about
 * basket changes and events and works out the discounts. Implementations name some hooks
 * differently; a hook they do not implement forwards to its other name or does nothing.
 */
public interface Discount {

	LoyaltyProgram getLoyaltyProgram() throws ItemAccessException;

	AwardInfo getAwardInfo(DocumentHeader header, Event event);

	/** False when the card or scheme could not be set up; getErrorMessage then says why. */
	default boolean isValid() {
		return isCardPresent();
	}

	default String getErrorMessage() {
		return getCardNumber();
	}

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

	default boolean isActive() {
		return true;
	}

	default boolean isApplicable() {
		return isActive();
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

	default Option[] getRewardOptions() {
		return getConfigurationOptions();
	}

	default Option[] getConfigurationOptions() {
		return new Option[0];
	}

	default Option[] getExtraOptions() {
		return getActionOptions();
	}

	default Option[] getActionOptions() {
		return new Option[0];
	}

	default CardHolder getCardHolder() {
		return null;
	}

	default INumber getDiscountAmount() {
		return TNumbersFactory.ZERO;
	}

	default void onBasketOpened(Basket basket) {
	}

	default void onBasketChanged(Basket basket) throws ItemAccessException {
		calculate(basket);
	}

	default void calculate(Basket basket) throws ItemAccessException {
	}

	default void onItemsChanged(Basket basket, int[] itemKeys) throws ItemAccessException {
		recalculate(basket, itemKeys);
	}

	default void recalculate(Basket basket, int[] itemKeys) throws ItemAccessException {
	}

	default DiscountResult2 calculateDiscount(Basket basket) {
		return simulate(basket);
	}

	default DiscountResult2 simulate(Basket basket) {
		return null;
	}

	default void onBasketClosed(Basket basket) {
	}

	default void removeDiscounts(Basket basket) throws ItemAccessException {
	}

	default void onPayment(PaymentType2 method, String approvalCode, Basket basket) {
	}

	default void onReceiptPrinted(boolean printed, Event event) {
	}

	default void transactionVerify(Event event, EventListener listener) throws ItemAccessException {
		handleEvent(event, listener);
	}

	default void handleEvent(Event event, EventListener listener) {
	}

	default boolean isDiscountAllowed(DiscountType type, INumber value) {
		return true;
	}

	default List filterItems(Filter filter) {
		return getRewards(filter);
	}

	default List getRewards(Filter filter) {
		return new ArrayList();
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
