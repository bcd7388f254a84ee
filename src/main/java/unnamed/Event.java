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

	INumber getItemAmount(int aItem) throws ItemAccessException;

	INumber getPositionTax(int aItem);

	DiscountValue2 getPositionItem(int aItem) throws ItemAccessException;

	INumber getPositionBonus(int arg0);

	DocumentHeader getPositionObject(int aItem) throws ItemAccessException;

	PositionRecord getItemEntry(int aItem) throws ItemAccessException;

	DocumentHeader getPositionSummary(int aItem) throws ItemAccessException;

	INumber getPositionUnit(int aItem) throws ItemAccessException;

	String getPositionLabel(int aItem);

	INumber getTotalTurnover(int aItem) throws ItemAccessException;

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

	boolean isPositionVoided(int index) throws ItemAccessException;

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

	String getArticleCode(int item) throws ItemAccessException;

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

	UUID getReceiptId();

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

	String getCardNumber();

	INumber getPositionLoyaltyPoints(int item);

	String getReferenceNumber();

	Integer getMaxDiscount();

	Integer getPointsBalance();

	DocumentHeader getLoyaltyCard();

	String getCashierName();

	DocumentHeader getOpenTime();

	void setCustomer(LoyaltyPoints amount);

	void setRedemptionValue(RedemptionValue amount);

	int getPointsEarned();

	String getPrintedNote();

	boolean isFiscalEnabled();

	void setTransactionStatus(int arg0);

	int getSequenceNumber();

	String getCashierNameByType(CashierNameType type) throws ItemAccessException;

	void setItemAmount(int item, INumber amount) throws ItemAccessException;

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

	// ---- values the loyalty clients work out from the accessors above

	/** VAT of the transaction: gross less net total. */
	default INumber getEffectiveTime() {
		return getGrossTotal().subtract(getNetTotal());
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

	default boolean isCoupon(int item) {
		return false;
	}

	default boolean isSpecialItem(int item) {
		return false;
	}

	// ---- values the PAYBACK requests use

	/** Points of the position, or null when it has none. */
	default INumber getPointsAmount(int item) throws ItemAccessException {
		Integer points = getPositionPoints(item);
		return points == null ? null : TNumbersFactory.createNumber(points.intValue());
	}

	default Unit getUnit(int item) throws ItemAccessException {
		String name = getPositionUnitName(item);
		return new Unit(name, name);
	}

	/** True when the position is left out of the rewardable amount. */
	default boolean isRewardable(int item) {
		return false;
	}

	/** One group per currency of the transaction, with the payments made in it. */
	default ArrayList<PaymentGroup> getPaymentGroups() {
		ArrayList<PaymentGroup> groups = new ArrayList<PaymentGroup>();
		CurrencyList currencies = getCurrencyList();
		if (currencies != null) {
			for (int i = 0; i < currencies.size(); i++) {
				groups.add(new PaymentGroup(TNumbersFactory.ZERO, currencies.get(i).getPayments()));
			}
		}
		return groups;
	}
}
