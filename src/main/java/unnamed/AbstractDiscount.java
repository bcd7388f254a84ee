package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Base of a discount scheme bound to a customer or card: the customer's and the document's
 * discounts, the discounts of product groups, and why the scheme could not be set up (error).
 */
public abstract class AbstractDiscount implements Discount {

	protected final AppLogger logger;
	protected final LoyaltyService loyaltyService;
	protected Customer3 customer;
	protected String cardNumber;
	protected final DiscountItem[] items;
	protected final boolean active;
	protected final boolean discountCard;
	protected final Exception error;
	protected boolean testMode = false;
	protected boolean discountApplied = false;
	protected boolean customerDiscountBlocked = false;
	protected DiscountValue2 customerDiscount = DiscountFactory.create(DiscountType.RATE, TNumbersFactory.ZERO);
	protected DiscountValue2 documentDiscount;
	/** Discount of each product discount group, by group code. */
	protected final Map<String, DiscountValue2> groupDiscounts = new HashMap<>();

	protected AbstractDiscount(Customer3 customer, AppLogger logger, LoyaltyService loyaltyService, String cardNumber, DiscountItem[] items,
			boolean active, boolean discountCard, Exception error, DiscountValue2 documentDiscount) {
		this.customer = customer;
		this.logger = logger;
		this.loyaltyService = loyaltyService;
		this.cardNumber = cardNumber;
		this.items = items;
		this.active = active;
		this.discountCard = discountCard;
		this.error = error;
		this.documentDiscount = documentDiscount != null ? documentDiscount : DiscountFactory.create(DiscountType.VALUE, TNumbersFactory.ZERO);
	}

	@Override
	public boolean isCardPresent() {
		return error == null;
	}

	/** The card number, or why the scheme could not be set up. */
	@Override
	public String getCardNumber() {
		return error != null ? error.getMessage() : cardNumber != null ? cardNumber : "";
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public AwardInfo getAwardInfo(DocumentHeader header, Event event) {
		return null;
	}

	@Override
	public Option[] getRewardOptions() {
		return new Option[0];
	}

	@Override
	public Option[] getExtraOptions() {
		return new Option[0];
	}

	@Override
	public List filterItems(Filter filter) {
		return new ArrayList();
	}

	@Override
	public void transactionVerify(Event event, EventListener listener) {
	}
}
