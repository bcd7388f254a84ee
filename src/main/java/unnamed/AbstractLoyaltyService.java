package unnamed;

/** Base of a loyalty programme reached through a loyalty service, with its settings. */
public abstract class AbstractLoyaltyService {

	protected final LoyaltyService loyaltyService;
	protected final Settings settings;
	protected final DataSource dataSource;
	protected final ProgramConfig programConfig;
	protected final boolean enabled;
	protected final boolean employeeCanOverride;
	protected final AppLogger logger;
	/** Days that operations made offline are kept for sending. */
	protected final int offlineRetention;

	protected AbstractLoyaltyService(RuleSet ruleSet, LoyaltyService loyaltyService, Settings settings, DataSource dataSource,
			ProgramConfig programConfig, boolean enabled, boolean employeeCanOverride, AppLogger logger, int offlineRetention) {
		this.loyaltyService = loyaltyService;
		this.settings = settings;
		this.dataSource = dataSource;
		this.programConfig = programConfig;
		this.enabled = enabled;
		this.employeeCanOverride = employeeCanOverride;
		this.logger = logger;
		this.offlineRetention = offlineRetention;
	}
}
