package unnamed;

/**
 * A discount that carries a loyalty sale handler inside it.
 */
public interface LoyaltyPaymentWrapper {

	LoyaltySaleHandler getLoyaltySaleHandler();
}
