package unnamed;

/**
 * Base of a loyalty system: keeps the loyalty service through which a sale's points are shown.
 */
public abstract class AbstractLoyaltySystem {

	/** Shows the points of a booked receipt; given to each sale handler. */
	protected final LoyaltyService saleSettings;

	protected AbstractLoyaltySystem(RuleSet rules, LoyaltyService loyaltyService, Settings settings,
			OptionManager optionManager, ToolbarService toolbarService, boolean pluginDiscountsEnabled,
			boolean pluginPaymentsEnabled, AppLogger logger, int timeout) {
		this.saleSettings = loyaltyService;
	}
}
