package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A discount or promotion rule of the loyalty programme: what it is (category, ids, names), when it
 * applies (validity and activity dates, week days), which items it covers (targets, codes) and the
 * numbers its calculator uses (thresholds, amounts, points, quantities, rounding).
 */
public interface DiscountRule {

	// ---- identity

	String getId();

	UUID getRuleId();

	DocumentHeader getHeader();

	String getCode();

	String getKey();

	String getCategoryCode();

	String getName();

	String getDescription();

	String getComment();

	/** Code of the loyalty-server operation the rule issues (e.g. 2075 for coupons). */
	int getOperation();

	RuleCategory getRuleCategory();

	RuleAttribute getAttribute(int number);

	/** The type of the document that a coupon or voucher of the rule is issued on. */
	int getDocumentType();

	// ---- when

	DateTime getValidFrom();

	DateTime getValidTo();

	DateTime getActiveFrom();

	DateTime getActiveTo();

	/** Days of the week (DateTime.getDayOfWeek numbering) the rule applies on. */
	Set<Integer> getDays();

	/**
	 * True when time lies within both the validity and the activity range (a missing bound is
	 * open, a bound equal to time counts) and on one of the rule's days.
	 */
	default boolean isActiveAt(DateTime time) {
		DateTime[][] ranges = { { getValidFrom(), getValidTo() }, { getActiveFrom(), getActiveTo() } };
		for (DateTime[] range : ranges) {
			if (range[0] != null && range[0].compareTo(time) > 0) {
				return false;
			}
			if (range[1] != null && range[1].compareTo(time) < 0) {
				return false;
			}
		}
		return getDays() == null || getDays().contains(time.getDayOfWeek());
	}

	// ---- which items

	ArrayList<ItemTarget> getTargets();

	/** The target for the given product code or key, or null. */
	ItemTarget getTarget(String code);

	Set<String> getCodes();

	/** Items are matched by their codes rather than by product. */
	boolean isUseCodes();

	boolean isMatchedByKey();

	/** The rule covers every item of the basket. */
	boolean isAllItems();

	/** Items already in a promotion may take part. */
	boolean isPromotionAllowed();

	String[] getCustomerPatterns();

	// ---- numbers

	BigDecimal getValue();

	INumber getThreshold();

	INumber getSecondThreshold();

	INumber getAmount();

	INumber getSecondAmount();

	INumber getRuleValue();

	INumber getLimit();

	INumber getMinItemsTotal();

	INumber getMinSum();

	INumber getMinSumNet();

	INumber getMinSumGross();

	INumber getMinSumNetGross();

	INumber getUnitDeduction();

	INumber getRequiredQuantity();

	INumber getFreeQuantity();

	int getGroupSize();

	int getGroupCount();

	int getMode();

	String getCalcMode();

	int getDiscountType();

	int getPriceType();

	int getPriceCompensation();

	int getCountingMode();

	int getUnitType();

	String getRoundingStep();

	int getRoundingMode();

	String getPointsCondition();

	INumber getPointsNumerator();

	INumber getPointsDenominator();

	INumber getPointsLimit();
}
