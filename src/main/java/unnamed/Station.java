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
	public class Database implements DatabaseService {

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

		/** The station's document (PosDocument) with that id; null when there is none. */
		@Override
		public DataRow loadDocument(DocumentHeader documentId, DocumentOptions options) {
			return new DataModule(connection).loadDocument(documentId, null);
		}

		/** The receipt (PosId, ReceiptId) that the invoice of that id was issued for (ReceiptRelation type 1); null when none. */
		@Override
		public DocumentHeader findSourceId(DocumentHeader documentId) {
			java.util.ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dPos", documentId.toArray()[0]));
			params.add(DbQuery.intParam("dId", documentId.toArray()[1]));
			DataRow row = DbQuery.queryOne(connection, "select RelatedPosId, RelatedReceiptId from ReceiptRelation where PosId = :dPos"
					+ " and ReceiptId = :dId and RelationType = 1 order by RelatedReceiptId", params, null, false);
			return row == null ? null : new DocumentHeader(row.getInteger("RelatedPosId"), row.getInteger("RelatedReceiptId"));
		}

		/** Keeps the value of the type for the line of the document (DocumentMetadata), replacing an earlier one. */
		@Override
		public void saveMetadata(Integer documentId, Integer lineNo, int type, String value) {
			java.util.ArrayList params = DbQuery.newParams();
			params.add(DbQuery.integerParam("dDoc", documentId));
			params.add(DbQuery.integerParam("dLine", lineNo));
			params.add(DbQuery.intParam("dType", type));
			params.add(DbQuery.stringParam("dValue", value));
			try {
				DbQuery.execute(connection, "insert into DocumentMetadata (DocId, LineNo, Type, Value) values (:dDoc, :dLine, :dType, :dValue)"
						+ " on conflict (DocId, LineNo, Type) do update set Value = excluded.Value", params, (String) null, false);
			} catch (ImportException ex) {
				throw new DataException("Nie zapisano danych dokumentu " + documentId + ": " + ex.getMessage());
			}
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
