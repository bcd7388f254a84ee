package unnamed;

import java.util.ArrayList;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The lines of a sale receipt as the discount rules take them: each line's product code, quantity,
 * price and value before the rules' discounts; the discounts the rules give are put on the lines
 * (an amount, or a percent of the value the rule covers).
 */
class SaleReceiptBasket implements Basket {

	private final SaleReceipt receipt;
	private final UUID[] ids;

	SaleReceiptBasket(SaleReceipt receipt) {
		this.receipt = receipt;
		ids = new UUID[receipt.getPositions().size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = UUID.randomUUID();
		}
	}

	private ReceiptPosition line(int index) {
		try {
			return receipt.getPositions().get(index);
		} catch (LoyaltyPositionException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public int getItemCount() {
		return receipt.getPositions().size();
	}

	public String getDocumentNumber() {
		return receipt.getReceiptNumber();
	}

	public String getCustomerCode() {
		return receipt.getUserCode();
	}

	public String getCustomerId() {
		return receipt.getCustomerId();
	}

	public INumber getTotal() {
		INumber total = TNumbersFactory.ZERO;
		for (int i = 0; i < getItemCount(); i++) {
			total = total.add(getValue(i));
		}
		return total;
	}

	public DiscountMode2 getSettings() {
		return DiscountMode2.VDPR_STANDARD;
	}

	public boolean getOptions() {
		return false;
	}

	public boolean isReturnDocument() {
		return false;
	}

	public boolean isNetPricing() {
		return false;
	}

	public boolean canSplitItems() {
		return false;
	}

	public boolean isChanged() {
		return false;
	}

	public void refresh(boolean withDiscounts) {
	}

	public void setLocked(boolean locked) {
	}

	public ItemHeader getHeader(int index) {
		String code = getProductCode(index);
		return () -> code;
	}

	public ItemHeader getLinkedHeader(int index) {
		return null;
	}

	public DocumentHeader getProductId(int index) {
		return line(index).getItem().getProduct().getKey();
	}

	public String getItemCode(int index) {
		return getProductCode(index);
	}

	public String getProductCode(int index) {
		return line(index).getItem().getProduct().getCode();
	}

	public String getName(int index) {
		return line(index).getName();
	}

	public String getProductName(int index) {
		return line(index).getName();
	}

	public UUID getItemUuid(int index) {
		return ids[index];
	}

	public DocumentHeader getDocumentHeader(int index) {
		return null;
	}

	public DocumentHeader getLineHeader(int index) {
		return null;
	}

	public String getWarehouse(int index) {
		return null;
	}

	public String getCategory(int index) {
		return line(index).getItem().getProduct().getCategory();
	}

	public String getFlagText(int index) {
		return null;
	}

	public String getPromotionFlag(int index) {
		return null;
	}

	public String getVatGroup(int index) {
		return line(index).getItem().getProduct().getVatRate().getName();
	}

	public String getDiscountGroup(int index) {
		return null;
	}

	public int getLevel(int index) {
		return 0;
	}

	public String getOrigin(int index) {
		return null;
	}

	public INumber getQuantity(int index) {
		return line(index).getQuantity();
	}

	public INumber getAmount(int index) {
		return getQuantity(index);
	}

	public INumber getPrice(int index) {
		return line(index).getPrice();
	}

	public INumber getPrice(int index, int priceType) {
		return getPrice(index);
	}

	public INumber getBasePrice(int index) {
		return getPrice(index);
	}

	public INumber getUnitPrice(int index) {
		return getPrice(index);
	}

	public INumber getRate(int index) {
		return TNumbersFactory.ZERO;
	}

	/** The line's value before the rules' discounts. */
	public INumber getValue(int index) {
		return getQuantity(index).multiply(getPrice(index)).round(2);
	}

	public INumber getLineValue(int index) {
		return getValue(index);
	}

	public INumber getItemValue(int index) {
		return getValue(index);
	}

	public INumber getBaseValue(int index) {
		return getValue(index);
	}

	public INumber getGrossValue(int index) {
		return getValue(index);
	}

	public INumber getNetValue(int index) {
		return getValue(index);
	}

	public INumber getDeductedValue(int index) {
		return line(index).getDiscount();
	}

	public INumber getDiscountValue(int index) {
		return line(index).getDiscount();
	}

	public INumber getMarkupValue(int index) {
		return TNumbersFactory.ZERO;
	}

	public INumber getCustomerRate(int index) {
		return TNumbersFactory.ZERO;
	}

	public boolean isCancelled(int index) {
		return false;
	}

	public boolean isVoided(int index) {
		return false;
	}

	public boolean isReturned(int index) {
		return false;
	}

	public boolean isSplit(int index) {
		return false;
	}

	public boolean isLocked(int index) {
		return false;
	}

	public boolean isBlocked(int index) {
		return false;
	}

	public boolean isExcluded(int index) {
		return false;
	}

	public boolean isExcludedFromDiscounts(int index) {
		return false;
	}

	public boolean isDiscountable(int index) {
		return true;
	}

	public boolean isDiscountAllowed(int index) {
		return true;
	}

	public boolean isValueDiscountAllowed(int index) {
		return true;
	}

	public boolean isDiscountItem(int index) {
		return false;
	}

	public boolean isReward(int index) {
		return false;
	}

	public boolean isPromotional(int index) {
		return false;
	}

	public boolean isPackage(int index) {
		return false;
	}

	public boolean isManual(int index) {
		return false;
	}

	public boolean isManualPrice(int index) {
		return false;
	}

	/** A percent of the line's value, or an amount, off the line. */
	public void setDiscount(int index, DiscountValue2 discount) {
		addDiscount(index, discount, getValue(index));
	}

	public void removeDiscount(int index) {
		receipt.setLineDiscount(index, TNumbersFactory.ZERO);
	}

	public void clearDiscountResults() {
		for (int i = 0; i < getItemCount(); i++) {
			removeDiscount(i);
		}
	}

	public void clearPromotionMarks() {
	}

	/**
	 * Each rule discount (DiscountGroup) goes on the lines it names, by index or by product code: a
	 * percent of the value of the quantity it covers, or its amount spread over those lines by that
	 * value, the last line taking what rounding leaves.
	 */
	public void applyResults(ArrayList results) {
		for (Object result : results) {
			DiscountGroup group = (DiscountGroup) result;
			ArrayList<Integer> lines = new ArrayList<>();
			ArrayList<INumber> values = new ArrayList<>();
			INumber covered = TNumbersFactory.ZERO;
			for (DiscountEntry entry : group.getEntries()) {
				int index = entry.getIndex() >= 0 ? entry.getIndex() : find(entry.getCode());
				if (index < 0) {
					continue;
				}
				INumber quantity = entry.getAmount() == null ? getQuantity(index) : entry.getAmount();
				INumber value = quantity.multiply(getPrice(index)).round(2);
				lines.add(index);
				values.add(value);
				covered = covered.add(value);
			}
			INumber left = group.getValue().getValue();
			for (int i = 0; i < lines.size(); i++) {
				int index = lines.get(i);
				if (group.getValue().getType() != DiscountType.VALUE) {
					addDiscount(index, group.getValue(), values.get(i));
				} else {
					INumber share = i == lines.size() - 1 || covered.isZero() ? left
							: group.getValue().getValue().multiply(values.get(i)).divideStd(covered, 2);
					left = left.subtract(share);
					addDiscount(index, DiscountFactory.create(DiscountType.VALUE, share), values.get(i));
				}
			}
		}
	}

	private int find(String code) {
		for (int i = 0; i < getItemCount(); i++) {
			if (code != null && code.equals(getProductCode(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the discount (an amount, or a percent of value) to the line, never beyond its value. */
	private void addDiscount(int index, DiscountValue2 discount, INumber value) {
		INumber amount = discount.getType() == DiscountType.RATE
				? value.multiply(discount.getValue()).divideStd(TNumbersFactory.HUNDRED, 2)
				: discount.getType() == DiscountType.VALUE ? discount.getValue() : TNumbersFactory.ZERO;
		INumber total = getDiscountValue(index).add(amount);
		receipt.setLineDiscount(index, total.compareTo(getValue(index)) > 0 ? getValue(index) : total);
	}

	/** A rule's discount owner takes its value off each unit of the line. */
	public void attachOwner(int index, CreatedObjectOwner owner, boolean discount, boolean promotion, boolean replace) {
		addDiscount(index, DiscountFactory.create(DiscountType.VALUE, owner.getValue().multiply(getQuantity(index)).round(2)), getValue(index));
	}

	/** The part of a voucher spent on the line comes off the line. */
	public void addVoucherOwner(int index, CreatedObjectOwner owner) {
		addDiscount(index, DiscountFactory.create(DiscountType.VALUE, owner.getValue()), getValue(index));
	}

	public Allocation planSplit(ArrayList items, INumber amount, INumber minimum) {
		return null;
	}

	public void applySplit(Allocation split) {
	}

	public void addPayment(PointsPayment payment) {
	}
}
