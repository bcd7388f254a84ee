package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A receipt as the discount engine works on it: document-level settings and, by line index
 * (0 .. getItemCount()-1), each line's product, prices, values and flags. The engine also writes
 * its results back through it (discounts, owners of created vouchers, split lines, payments).
 */
public interface Basket {

	// ---- document

	int getItemCount();

	String getDocumentNumber();

	String getCustomerCode();

	String getCustomerId();

	/** Value of the whole receipt. */
	INumber getTotal();

	/** How document discounts are spread over the lines. */
	DiscountMode2 getSettings();

	/** Whether a discount may take a line's price below zero. */
	boolean getOptions();

	boolean isReturnDocument();

	/** Prices of the receipt are net prices. */
	boolean isNetPricing();

	/** Lines may be split so a discount lands on whole units. */
	boolean canSplitItems();

	/** The lines changed since the discounts were last worked out. */
	boolean isChanged();

	/** Recalculates the receipt; withDiscounts also applies the discounts again. */
	void refresh(boolean withDiscounts);

	/** Locks (or unlocks) the receipt against changes while discounts are applied. */
	void setLocked(boolean locked);

	// ---- line identity

	ItemHeader getHeader(int index) throws ItemAccessException;

	/** Header of the line this one is linked to (a deposit, a set), or null. */
	ItemHeader getLinkedHeader(int index);

	DocumentHeader getProductId(int index);

	String getItemCode(int index);

	String getProductCode(int index);

	String getName(int index);

	String getProductName(int index);

	UUID getItemUuid(int index);

	DocumentHeader getDocumentHeader(int index);

	DocumentHeader getLineHeader(int index);

	String getWarehouse(int index);

	String getCategory(int index);

	String getFlagText(int index);

	String getPromotionFlag(int index);

	String getVatGroup(int index);

	String getDiscountGroup(int index);

	int getLevel(int index);

	String getOrigin(int index);

	// ---- line numbers

	INumber getQuantity(int index);

	INumber getAmount(int index);

	INumber getPrice(int index);

	/** Price of the given price type (1 .. n) of the line's product. */
	INumber getPrice(int index, int priceType);

	INumber getBasePrice(int index);

	INumber getUnitPrice(int index);

	INumber getRate(int index);

	INumber getValue(int index);

	INumber getLineValue(int index);

	INumber getItemValue(int index);

	INumber getBaseValue(int index);

	INumber getGrossValue(int index);

	INumber getNetValue(int index);

	INumber getDeductedValue(int index);

	INumber getDiscountValue(int index);

	INumber getMarkupValue(int index);

	INumber getCustomerRate(int index);

	// ---- line flags

	boolean isCancelled(int index);

	boolean isVoided(int index);

	boolean isReturned(int index);

	boolean isSplit(int index);

	boolean isLocked(int index);

	boolean isBlocked(int index);

	boolean isExcluded(int index);

	boolean isExcludedFromDiscounts(int index);

	boolean isDiscountable(int index);

	boolean isDiscountAllowed(int index);

	boolean isValueDiscountAllowed(int index);

	boolean isDiscountItem(int index);

	boolean isReward(int index);

	boolean isPromotional(int index);

	boolean isPackage(int index);

	boolean isManual(int index);

	boolean isManualPrice(int index);

	// ---- results

	void setDiscount(int index, DiscountValue2 discount);

	void removeDiscount(int index);

	void clearDiscountResults();

	void clearPromotionMarks();

	/** Applies the results the rules gave (a list of rule results). */
	void applyResults(ArrayList results);

	/** Marks the line as carrying (part of) the object owner stands for. */
	void attachOwner(int index, CreatedObjectOwner owner, boolean discount, boolean promotion, boolean replace);

	void addVoucherOwner(int index, CreatedObjectOwner owner);

	/** Works out how lines would be split so that amount can be given as discount. */
	Allocation planSplit(ArrayList items, INumber amount, INumber minimum);

	void applySplit(Allocation split);

	void addPayment(PointsPayment payment);
}
