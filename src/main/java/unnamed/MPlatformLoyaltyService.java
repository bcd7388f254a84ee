package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.pinpad.PinpadCard;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class MPlatformLoyaltyService extends AbstractLoyaltyService implements LoyaltyProvider {

	private OfflineFacade facade = null;
	private boolean offlineEnabled = true;

	public MPlatformLoyaltyService(RuleSet ruleSet, LoyaltyService loyaltyService, Settings settings, DataSource dataSource, ProgramConfig programConfig, boolean enabled, boolean employeeCanOverride, AppLogger log, int offlineRetention, boolean offlineEnabled, OfflineFacade facade) {
		super(ruleSet, loyaltyService, settings, dataSource, programConfig, enabled, employeeCanOverride, log, offlineRetention);
		this.offlineEnabled = offlineEnabled;
		this.facade = facade;
	}

	@Override
	public Discount createDefaultDiscount() {
		DiscountValue2 rule = DiscountFactory.createWithDetails(DiscountType.RATE, TNumbersFactory.ZERO, DiscountSource.RABAT_KONTRAHENTA);
		Discount ret = new LoyaltyDiscount(null, rule, settings, null, -1, logger, loyaltyService, dataSource, offlineRetention, offlineEnabled, true);

		return ret;
	}

	@Override
	public Discount createDiscountForCard(String value, boolean isEmployee) {
		Customer3 customer = CustomerEditorFactory.createForCard(value, programConfig, enabled);
		Discount ret = null;
		try {
			Customer removeservice = loyaltyService.findCustomer(customer);
			DiscountValue2 rule = DiscountFactory.createWithDetails(DiscountType.RATE, removeservice.getDiscountRate(), DiscountSource.RABAT_KONTRAHENTA);
			DateTime date = customer.getDate();
			ret = new LoyaltyDiscount(customer, rule, settings, date, -1, logger, loyaltyService, dataSource, offlineRetention, offlineEnabled, employeeCanOverride);
		} catch (CustomerApplyException ex) {
			logger.log(Level.SEVERE, ex.getMessage());
			ret = new LoyaltyDiscount(logger, loyaltyService, dataSource, offlineRetention, employeeCanOverride, ex, settings);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, ex.getMessage(), ex);
			ret = new LoyaltyDiscount(logger, loyaltyService, dataSource, offlineRetention, employeeCanOverride, ex, settings);
		}

		return ret;
	}

	@Override
	public Discount createDiscountForPinpad(PinpadCard decoded, boolean isEmployee) {
		return createDiscountForCard(decoded.getCardNumber(), isEmployee);
	}

	@Override
	public Discount createDiscountForResponse(Customer response) {
		Customer3 customer = CustomerEditorFactory.createDefault(programConfig);
		DateTime date = customer.getDate();
		DiscountValue2 rule = DiscountFactory.createWithDetails(DiscountType.RATE, TNumbersFactory.ZERO, DiscountSource.RABAT_KONTRAHENTA);
		Discount ret = new LoyaltyDiscount(customer, rule, settings, date, response.getId(), logger, loyaltyService, dataSource, offlineRetention, offlineEnabled, employeeCanOverride);
		return ret;
	}
	@Override public String getName() {
		return "System lojalnościowy M/platform";
	}
	@Override public String getCode() {
		return "MPlatform";}

	@Override
	public void stopOfflineProcessing() {
		facade.queue.stop();
	}
}
