package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A sales transaction as the loyalty programmes see it: header data, totals, payments and, by
 * index, its positions.
 */
public interface Event {

	boolean isAvailable();

	String getCashierCode();

	String getCashierNumber() throws ItemAccessException;

	String getReceiptNumber();

	INumber getPositionPrice(int aItem) throws ItemAccessException;

	INumber getPositionValue(int aItem) throws ItemAccessException;

	INumber getPositionTax(int aItem);

	DiscountValue2 getPositionItem(int aItem) throws ItemAccessException;

	INumber getPositionBonus(int arg0);

	DocumentHeader getPositionObject(int aItem) throws ItemAccessException;

	PositionRecord getPositionLine(int aItem) throws ItemAccessException;

	DocumentHeader getPositionSummary(int aItem) throws ItemAccessException;

	INumber getPositionUnit(int aItem) throws ItemAccessException;

	String getPositionLabel(int aItem);

	INumber getPositionTotal(int aItem) throws ItemAccessException;

	int getItemCount();

	int getRowCount();

	INumber getBalanceAmount();

	INumber getPendingAmount();

	String getStoreName();

	String getCustomerName();

	INumber getGrossTotal();

	INumber getNetTotal();

	DateTime getDocumentDate();

	INumber getRoundedTotal();

	boolean isPositionDiscounted(int index);

	boolean isPositionVoided(int index);

	DocumentHeader getPositionNote(int index);

	boolean isPositionReturned(int index);

	String getPositionText(int index);

	UUID getPositionId(int item) throws ItemAccessException;

	boolean isPositionFiscal(int aItem) throws ItemAccessException;

	String getSubtotal();

	String getHeaderText();

	String getTrailerText();

	String getPositionDescription(int item) throws ItemAccessException;

	String getPositionBarcode(int item) throws ItemAccessException;

	String getPositionCode(int item) throws ItemAccessException;

	FuelType getPositionExtra(int item);

	TaxRecord getPositionTaxRate(int aPosition) throws ItemAccessException;

	PriceRounder getPositionPromotion(int aPosition) throws ItemAccessException;

	INumber getPositionQuantity(int aItem) throws ItemAccessException;

	INumber getPositionWeight(int aItem) throws ItemAccessException;

	String getPositionUnitName(int aItem) throws ItemAccessException;

	String[] getPositionTaxLines(int aItem) throws ItemAccessException;

	INumber getSubtotalAmount();

	boolean isPositionCancelled(int arg0);

	boolean isPositionLocked(int arg0);

	boolean isPositionPrinted(int arg0);

	INumber getTotalDiscount();

	boolean isPositionGrouped(int arg0);

	Customer getPaymentInfo();

	String getComment();

	boolean isReceiptClosed();

	boolean isPositionMerged(int arg0);

	boolean isPositionBlocked(int arg0);

	boolean isPositionVisible(int arg0);

	boolean isPositionEditable(int arg0);

	UUID getTransactionId();

	int getMaxItems();

	void setNote(String arg0);

	ArrayList getPositionList(int arg0);

	boolean isTrainingMode();

	INumber getChangeAmount();

	DocumentHeader getStartTime();

	DocumentHeader getTransactionHeader();

	ArrayList getPositionHistory(int arg0);

	INumber getPositionRebate(int arg0);

	ArrayList getPaymentList();

	void setRemark(String arg0);

	String getFiscalNumber();

	boolean isOffline();

	boolean isSuspended();

	ArrayList getPaymentSplits();

	void setPrintable(boolean arg0);

	void setPromotion(Allocation arg0);

	Allocation applyPromotion(ArrayList arg0, INumber arg1, INumber arg2);

	Allocation applyCoupon(AllocationItem arg0, INumber arg1);

	void setTransactionNote(String arg0);

	void resetTransaction();

	void setPaymentCards(PrintLine[] arg0);

	void commitTransaction();

	String getDocumentNumber();

	INumber getTotalAmount();

	INumber getPaidAmount();

	INumber getPositionDiscountAmount(int aItem) throws ItemAccessException;

	CurrencyList getCurrencyList();

	TaxSummary[] getTaxes();

	String getLoyaltyNumber();

	INumber getPositionLoyaltyPoints(int item);

	String getReferenceNumber();

	Integer getMaxDiscount();

	Integer getPointsBalance();

	DocumentHeader getLoyaltyCard();

	String getCashierName();

	DocumentHeader getOpenTime();

	void setCustomer(LoyaltyPoints amount);

	void setCustomerCard(RedemptionValue amount);

	int getPointsEarned();

	String getPrintedNote();

	boolean isFiscalEnabled();

	void setTransactionStatus(int arg0);

	int getSequenceNumber();

	String getCashierNameByType(CashierNameType type) throws ItemAccessException;

	void setPositionValue(int item, INumber amount) throws ItemAccessException;

	INumber getPositionBaseAmount(int item) throws ItemAccessException;

	INumber getAllocatedDiscount();

	INumber getSecondaryTotal();

	String getShopName();

	INumber getRoundingTotal();

	INumber getPositionMultiplier(int arg0);

	String getPositionSuffix(int item);

	String getPositionPrefix(int item);

	boolean isOnlineMode();

	INumber getNetAmount();

	INumber getRemainderAmount();

	Integer getPositionPoints(int item) throws ItemAccessException;

	void setPositionPoints(int item, Integer amount) throws ItemAccessException;

	INumber getPositionRange(int arg0, int arg1);

	// ---- names the loyalty clients use; each forwards to the accessor above that holds the value

	/** The loyalty card number of the transaction. */
	default String getCardNumber() {
		return getLoyaltyNumber();

	}

	default String getCustomerCardId() {
		return getLoyaltyNumber();

	}

	default String getReferenceCardNumber() {
		return getReferenceNumber();

	}

	default UUID getReceiptId() {
		return getTransactionId();

	}

	default String getReferenceReceiptNumber() {
		return getReferenceNumber();

	}

	default String getRefundReason() {
		return getComment();

	}

	/** Time the transaction counts from. */
	default DateTime getChannel() {
		return getDocumentDate();

	}

	/** VAT of the transaction: gross less net total. */
	default INumber getEffectiveTime() {
		return getGrossTotal().subtract(getNetTotal());

	}

	default INumber getBaseAmount() {
		return getTotalAmount();

	}

	default INumber getBonusAmount() {
		return getRoundingTotal();

	}

	default INumber getRewardableAmount() {
		return getPaidAmount();

	}

	default INumber getRewardableValue() {
		return TNumbersFactory.createNumber(getPointsEarned());

	}

	default INumber getPointsToAward() {
		return TNumbersFactory.createNumber(getPointsEarned());

	}

	default boolean isRefund() {
		return false;

	}

	default boolean isRedemption() {
		return false;

	}

	default boolean isPurchase() {
		return !isRefund() && !isRedemption();

	}

	default INumber getItemAmount(int item) throws ItemAccessException {
		return getPositionValue(item);

	}

	default void setItemAmount(int item, INumber amount) throws ItemAccessException {
		setPositionValue(item, amount);

	}

	default boolean isVoided(int item) {
		return isPositionVoided(item);

	}

	default boolean isCoupon(int item) {
		return false;

	}

	default boolean isSpecialItem(int item) {
		return false;

	}

	default void setRedemptionValue(RedemptionValue value) {
		setCustomerCard(value);

	}
}
