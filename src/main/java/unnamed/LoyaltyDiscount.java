package unnamed;

/**
 * The discount of a loyalty customer: the customer's rate on every line that may be discounted
 * and carries no promotion. Made with the error instead when the customer could not be read;
 * isCardPresent is then false and getCardNumber says why.
 */
public class LoyaltyDiscount extends AbstractDiscount {

	/** accountId: the customer's id in the service, or -1 when it is not known. */
	public LoyaltyDiscount(Customer3 customer, DiscountValue2 discount, Settings settings, DateTime date, Object accountId, AppLogger logger,
			LoyaltyService service, DataSource dataSource, int offlineRetention, boolean offlineEnabled, boolean employeeCanOverride) {
		super(customer, logger, service, customer != null ? customer.getCode() : null, null, true, customer != null, null, null);
		this.customerDiscount = discount;
	}

	public LoyaltyDiscount(AppLogger logger, LoyaltyService service, DataSource dataSource, int offlineRetention, boolean employeeCanOverride,
			Exception error, Settings settings) {
		super(null, logger, service, null, null, false, false, error, null);
	}

	@Override
	public DiscountValue2 getDiscountValue() {
		return customerDiscount;
	}

	@Override
	public LoyaltyProgram getLoyaltyProgram() {
		return null;
	}

	@Override
	public void onBasketChanged(Basket basket) throws ItemAccessException {
		if (!customerDiscount.getValue().isPositive()) {
			return;
		}
		for (int i = 0; i < basket.getItemCount(); i++) {
			if (!basket.isCancelled(i) && !basket.isPromotional(i) && basket.isDiscountAllowed(i)) {
				basket.setDiscount(i, customerDiscount);
			}
		}
		discountApplied = true;
	}

	@Override
	public void onItemsChanged(Basket basket, int[] itemKeys) throws ItemAccessException {
		onBasketChanged(basket);
	}

	@Override
	public DiscountResult2 calculateDiscount(Basket basket) {
		try {
			onBasketChanged(basket);
			return new EmptyDiscount(true, false, "");
		} catch (ItemAccessException ex) {
			return new EmptyDiscount(false, false, ex.getMessage());
		}
	}
}
