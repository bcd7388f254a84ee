package unnamed;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pos72db.ExtensionModule;

/**
 * The local database as the delivery tracking reads and writes it: drivers are operators marked
 * IsCarDriver, delivery orders are receipts of type 20 (their driver, customer, kitchen number and
 * transaction id beside them), the sale receipt of an order is linked to it by relation 16, the
 * delivery states come back as the order's descriptions 151-154, and extension values and
 * parameters have tables of their own (schema-delivery.sql). No list is shown from it, so a refresh
 * has nothing to read.
 */
public class DeliveryDatabase extends Database {

	private static final String OPERATOR = "select OperatorId, ExternalId, FirstName as Name, LastName as FamilyName,"
			+ " IsActive = 0 as IsDeleted, IsCarDriver, IdentCard as IdCardCode from Operator";

	private final DbConnection connection;

	public DeliveryDatabase(DbConnection connection) {
		this.connection = connection;
	}

	@Override
	public void refresh() {
	}

	@Override
	public void refreshView() {
	}

	@Override
	public RecordCursor queryOperators(boolean activeOnly) {
		return DbQuery.query(connection, OPERATOR + (activeOnly ? " where IsActive = 1" : "") + " order by OperatorId", DbQuery.newParams(), null, false);
	}

	@Override
	public DataRow getOperator(DocumentHeader operatorId) throws DatabaseException {
		return found(DbQuery.queryOne(connection, OPERATOR + " where OperatorId = :dId", params("dId", operatorId.getId()), null, false),
				"operatora " + operatorId);
	}

	@Override
	public DataRow getOperatorByExternalId(String externalId) throws DatabaseException {
		return found(DbQuery.queryOne(connection, OPERATOR + " where ExternalId = :dExt", DbQuery.singleParam("dExt", externalId), null, false),
				"operatora o identyfikatorze zewnętrznym " + externalId);
	}

	@Override
	public String getExtensionValue(DocumentHeader id, ExtensionModule module, String name) {
		DataRow row = DbQuery.queryOne(connection, "select Value from ExtensionValue where Module = :dModule and RecordId = :dRecord and Name = :dName",
				extension(id, module, name, null), null, false);
		return row == null ? null : row.getString("Value");
	}

	@Override
	public void setExtensionValue(DocumentHeader id, ExtensionModule module, String name, String value) throws DatabaseException {
		execute("insert into ExtensionValue (Module, RecordId, Name, Value) values (:dModule, :dRecord, :dName, :dValue)"
				+ " on conflict (Module, RecordId, Name) do update set Value = excluded.Value", extension(id, module, name, value));
	}

	/**
	 * The delivery orders whose header or sale receipt changed since the time; SDTLastUpdate (when
	 * the delivery service last told of the order) and PlannedDeliveryDate only where set.
	 */
	@Override
	public RecordCursor queryDeliveryOrders(DateTime since) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("dSince", new Timestamp(since.getTime())));
		ReceiptResult2 rows = DbQuery.selectRows(connection, "select o.LastUpdate, s.LastUpdate as LastUpdateReceipt,"
				+ " coalesce(o.DeliveryDriverId, 0) as DeliveryDriverId, cast(o.SDTLastUpdate as varchar) as SDTLastUpdate, o.GastroInDelivery,"
				+ " o.PosId, o.PosId || ':' || o.ReceiptId as ReceiptId, o.Creation,"
				+ " cast(cast(extract(epoch from o.PlannedDeliveryDate) * 1000 as bigint) as varchar) as PlannedDeliveryDate, o.Description,"
				+ " o.KitchenOrderNumber, o.CustomerId, o.IsActive, o.TransactionUUID from Receipt o"
				+ " left join ReceiptRelation r on r.PosId = o.PosId and r.ReceiptId = o.ReceiptId and r.RelationType = 16"
				+ " left join Receipt s on s.PosId = r.RelatedPosId and s.ReceiptId = r.RelatedReceiptId"
				+ " where o.Type = 20 and (o.LastUpdate >= :dSince or s.LastUpdate >= :dSince) order by o.PosId, o.ReceiptId", params, null, false);
		List<DataRow> result = new ArrayList<>();
		while (rows.next()) {
			DataRow row = rows.getRow();
			for (String name : new String[] { "SDTLastUpdate", "PlannedDeliveryDate" })
				if (!row.hasValue(name))
					row.unset(name);
			result.add(row);
		}
		return new RecordCursor(result);
	}

	/** The document linked to the receipt by the relation (the sale receipt of an order: 16), or null. */
	@Override
	public DataRow findLinkedDocument(int docClass, int docId, int linkedClass, Integer posId, int receiptId) {
		ArrayList params = params("dPos", posId);
		params.add(DbQuery.intParam("dId", receiptId));
		params.add(DbQuery.intParam("dType", linkedClass));
		return DbQuery.queryOne(connection, "select RelatedPosId as PosId, RelatedReceiptId as ReceiptId from ReceiptRelation"
				+ " where PosId = :dPos and ReceiptId = :dId and RelationType = :dType", params, null, false);
	}

	/** The receipt (till:number) with its totals, its lines (DocItems) and its first payment (CurrencyInfo); null when there is none. */
	@Override
	public DataRow getDocument(DocumentHeader documentId) {
		int[] key = documentId.toArray();
		ArrayList params = params("dPos", key[0]);
		params.add(DbQuery.intParam("dId", key[1]));
		DataRow row = DbQuery.queryOne(connection, "select IsActive, TotalNetto, TotalBrutto, TotalBrutto - TotalNetto as TotalVat from Receipt"
				+ " where PosId = :dPos and ReceiptId = :dId", params, null, false);
		if (row == null)
			return null;
		row.set("DocItems", list(DbQuery.selectRows(connection, "select ReceiptItemId, Quantity, Value as TotalBrutto, IsActive = 0 as IsStorno,"
				+ " Name as ProductName from ReceiptItem where PosId = :dPos and ReceiptId = :dId order by ReceiptItemId", params, null, false)));
		DataList payments = list(DbQuery.selectRows(connection, "select f.Type as PaymentFormType, cast(f.PaymentFormId as varchar) as PaymentFormExtId"
				+ " from ReceiptPayment p join PaymentForm f on f.PaymentFormId = p.PaymentFormId where p.PosId = :dPos and p.ReceiptId = :dId"
				+ " order by p.Ordinal", params, null, false));
		DataRow currency = new DataRow();
		currency.set("PaymentForms", payments);
		DataList currencies = new DataList(ColumnType.STRUCT);
		currencies.add(currency);
		row.set("CurrencyInfo", currencies);
		return row;
	}

	/** No product details of a line are kept in this database. */
	@Override
	public String getItemDetails(Integer receiptId, Integer posId, Integer itemId, int detailType) {
		return null;
	}

	@Override
	public DataRow getCustomer(DocumentHeader customerId, boolean withDetails) throws DatabaseException {
		return found(DbQuery.queryOne(connection, "select Name, Phone as PhoneNumber, Email, Street, PostalCode as ZipCode, City,"
				+ " BuildingNumber as House, ApartmentNumber as Apartment from Customer where CustomerId = :dId", params("dId", customerId.getId()),
				null, false), "klienta " + customerId);
	}

	/** The till and number of the document of the type sent under the external id (the order's transaction id), or null. */
	@Override
	public int[] findDocument(String externalId, int documentType) {
		ArrayList params = DbQuery.singleParam("dExt", externalId);
		params.add(DbQuery.intParam("dType", documentType));
		DataRow row = DbQuery.queryOne(connection, "select PosId, ReceiptId from Receipt where TransactionUUID = :dExt and Type = :dType", params, null, false);
		return row == null ? null : new int[] { row.getInteger("PosId"), row.getInteger("ReceiptId") };
	}

	/** Keeps each attribute as the document's description of that type; the document is marked as told of at the time. */
	@Override
	public void updateDocumentAttributes(DocumentHeader documentId, HashMap<Integer, String> attributes, DateTime changed) throws DatabaseException {
		int[] key = documentId.toArray();
		for (Map.Entry<Integer, String> attribute : attributes.entrySet()) {
			ArrayList params = params("dPos", key[0]);
			params.add(DbQuery.intParam("dId", key[1]));
			params.add(DbQuery.intParam("dType", attribute.getKey()));
			params.add(DbQuery.stringParam("dText", attribute.getValue()));
			execute("insert into ReceiptDescription (PosId, ReceiptId, DescriptionType, Description) values (:dPos, :dId, :dType, :dText)"
					+ " on conflict (PosId, ReceiptId, DescriptionType) do update set Description = excluded.Description", params);
		}
		ArrayList params = params("dPos", key[0]);
		params.add(DbQuery.intParam("dId", key[1]));
		params.add(DbQuery.param("dTime", changed.getTime()));
		execute("update Receipt set SDTLastUpdate = :dTime where PosId = :dPos and ReceiptId = :dId", params);
	}

	@Override
	public void setParameter(String name, String value) throws DatabaseException {
		ArrayList params = DbQuery.singleParam("dName", name);
		params.add(DbQuery.stringParam("dValue", value));
		execute("insert into DeliveryParameter (Name, Value) values (:dName, :dValue) on conflict (Name) do update set Value = excluded.Value", params);
	}

	/** The parameter's value, "" when it was never set. */
	@Override
	public String getParameter(String name) {
		DataRow row = DbQuery.queryOne(connection, "select Value from DeliveryParameter where Name = :dName", DbQuery.singleParam("dName", name), null, false);
		return row == null || row.getString("Value") == null ? "" : row.getString("Value");
	}

	private void execute(String sql, ArrayList params) throws DatabaseException {
		try {
			DbQuery.execute(connection, sql, params, (String) null, false);
		} catch (ImportException e) {
			throw new DatabaseException(e.getMessage());
		}
	}

	private static ArrayList params(String name, int value) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam(name, value));
		return params;
	}

	private static ArrayList extension(DocumentHeader id, ExtensionModule module, String name, String value) {
		ArrayList params = DbQuery.singleParam("dModule", module.name());
		params.add(DbQuery.stringParam("dRecord", id.toString()));
		params.add(DbQuery.stringParam("dName", name));
		params.add(DbQuery.stringParam("dValue", value));
		return params;
	}

	private static DataRow found(DataRow row, String what) throws DatabaseException {
		if (row == null)
			throw new DatabaseException("Brak " + what);
		return row;
	}

	private static DataList list(ReceiptResult2 rows) {
		DataList list = new DataList(ColumnType.STRUCT);
		while (rows.next())
			list.add(rows.getRow());
		return list;
	}

	/** The products of this database. */
	public ProductStore getProductRepository() {
		return new ProductStore(connection);
	}

	/** The shop as the sender of its parcels. */
	public Owner getOwner() {
		return new Owner();
	}

	/** The shop's own customer record, by the code in [Globkurier] SenderCode. */
	public static class Owner {

		public Customer getAddress() throws DataException {
			String code = AppLauncher.getConfig().getString("Globkurier", "SenderCode", "");
			Customer customer = AppLauncher.getDataManager().getCustomers().findByCode(code);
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
