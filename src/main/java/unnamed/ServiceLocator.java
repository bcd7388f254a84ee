package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/** The services of the running program, reached by devices and their settings pages. */
public final class ServiceLocator {

	private static final ServiceLocator INSTANCE = new ServiceLocator();

	private ServiceLocator() {
	}

	public static ServiceLocator getInstance() {
		return INSTANCE;
	}

	/** The till's operators; fails before a launch. */
	public OperatorService getOperatorService() {
		return running().operators();
	}

	/** The payment forms of the local database; fails before a launch. */
	public PaymentFormService getPaymentFormService() {
		running();
		return new PaymentFormService(AppLauncher.localDatabase());
	}

	/** The products of the local database with their saving; fails before a launch. */
	public ProductService getProductService() {
		running();
		return new ProductService(AppLauncher.localDatabase());
	}

	public AssortmentMapper getAssortmentMapper() {
		running();
		return new AssortmentMapper(AppLauncher.localDatabase());
	}

	public UnitMapper getUnitMapper() {
		running();
		return new UnitMapper(AppLauncher.localDatabase());
	}

	public VatRateMapper getVatRateMapper() {
		running();
		return new VatRateMapper(AppLauncher.localDatabase());
	}

	/**
	 * The named section of the program's configuration; with none read yet (a tool run on its
	 * own), a section of a configuration kept in memory only.
	 */
	public static TerminalConfig findConfig(ServiceLocator locator, String name) {
		DeviceDescriptor conf = AppLauncher.getConfig();
		if (conf == null) {
			try {
				conf = new DeviceDescriptor(null);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return new TerminalConfig(conf, name);
	}

	private static PosServices running() {
		final PosServices services = AppLauncher.services();
		if (services == null)
			throw new IllegalStateException("Program nie został uruchomiony");
		return services;
	}
}
