package unnamed;

/**
 * This till as the loyalty services know it: its shop and brand ([Application] ShopNumber,
 * BrandName of pcpos7.conf) and its database.
 */
public class Station {

	private final TerminalConfig application;
	private final DbConnection connection;

	public Station(DeviceDescriptor config, DbConnection connection) {
		this.application = ConfigFactory.getSection(config, "Application");
		this.connection = connection;
	}

	public int getShopNumber() {
		return application.getInt("ShopNumber", 1);
	}

	public String getBrandName() {
		return application.getString("BrandName", "");
	}

	/** The shop's name as the loyalty services show it: the brand. */
	public String getName() {
		return getBrandName();
	}

	/** The till the station's documents are made on ([Application] PosNumber) as a record identifier. */
	public DocumentHeader getStore() {
		return new DocumentHeader(getDatabase().getPosNumber());
	}

	public Database getDatabase() {
		return new Database();
	}

	/** The till's number and the settings kept in the database (table Konfig). */
	public class Database {

		public int getPosNumber() {
			return application.getInt("PosNumber", 1);
		}

		/** The operator logged in at the till. */
		public pl.com.galnolix.pcpos7.application.main.OperatorSession getSession() throws SessionException {
			return pl.com.galnolix.pcpos7.application.main.AppLauncher.sessions().currentOperator();
		}

		/** The loyalty print templates. */
		public LoyaltyStore getTemplates() {
			return new LoyaltyStore(connection);
		}

		/** The loyalty issue rules. */
		public LoyaltyStore getRules() {
			return new LoyaltyStore(connection);
		}

		/** The setting of that group and name, "" when it is not set. */
		public String getParamValue(String group, String name) {
			return ConfigParameter.load(connection, group, name, false).getValue();
		}

		/** The products of this database. */
		public ProductStore getProductRepository() {
			return new ProductStore(connection);
		}

		/** The products of this database, found by their barcode. */
		public ProductStore products() {
			return getProductRepository();
		}

		/** The product groups of this database. */
		public ProductGroups productGroups() {
			return getProductRepository().getGroups();
		}

		/** The units of measure a product is sold in. */
		public UnitList productUnits() throws ProductBuildException {
			return pl.com.galnolix.pcpos7.application.main.Repositories.unitsOfMeasure();
		}

		/** The customers of this database, found by code or tax id. */
		public CustomerStore customers() {
			return new CustomerStore(connection);
		}

		/** The shop as the sender of its parcels. */
		public Owner getOwner() {
			return new Owner();
		}
	}

	/** The shop's own customer record, by the code in [Globkurier] SenderCode. */
	public static class Owner {

		public Customer getAddress() throws DataException {
			String code = pl.com.galnolix.pcpos7.application.main.AppLauncher.getConfig().getString("Globkurier", "SenderCode", "");
			Customer customer = pl.com.galnolix.pcpos7.application.main.AppLauncher.getDataManager().getCustomers().findByCode(code);
			if (customer == null) {
				throw new DataException("Nie znaleziono danych sklepu (klient " + code + ")");
			}
			return customer;
		}

		public Customer getDefaultAddress() throws DataException {
			return getAddress();
		}
	}
}
