package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The customers of the local database (table Customer), found by code, id or tax id. */
public class CustomerStore
{
	private static final String SELECT = "select * from Customer where IsActive = 1 and ";

	private final DbConnection connection;

	public CustomerStore(final DbConnection connection)
	{
		this.connection = connection;
	}

	/** The customer with the card or user code; null when there is none. */
	public Customer findByCode(final String code)
	{
		final List<Customer> found = find(SELECT + "Code = :dValue", code);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The key of the customer with the id given as text; null when there is none. */
	public DocumentHeader findKey(final String id)
	{
		final List<Customer> found = find(SELECT + "cast(CustomerId as varchar) = :dValue", id);
		return found.isEmpty() ? null : found.get(0).getId();
	}

	public Customer get(final DocumentHeader key)
	{
		final List<Customer> found = find(SELECT + "cast(CustomerId as varchar) = :dValue", String.valueOf(key.getId()));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The customers whose name is like the pattern (% for any text), case ignored, by id. */
	public Customer[] findByName(final String pattern)
	{
		return find(SELECT + "lower(Name) like lower(:dValue) order by CustomerId", pattern).toArray(new Customer[0]);
	}

	/** The customers with the tax id (NIP), by id. */
	public Customer[] findByTin(final String tin)
	{
		return find(SELECT + "Nip = :dValue order by CustomerId", tin).toArray(new Customer[0]);
	}

	/** Adds the customer (one without an id, which it then gets) or writes its values over its row. */
	public void save(final Customer customer) throws CustomerApplyException
	{
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.stringParam("dCode", customer.getCode()));
		params.add(DbQuery.stringParam("dName", customer.getName()));
		params.add(DbQuery.stringParam("dNip", customer.getNip()));
		params.add(DbQuery.stringParam("dStreet", customer.getStreet()));
		params.add(DbQuery.stringParam("dBuilding", customer.getHouseNumber()));
		params.add(DbQuery.stringParam("dApartment", customer.getFlatNo()));
		params.add(DbQuery.stringParam("dPostal", customer.getPostalCode()));
		params.add(DbQuery.stringParam("dCity", customer.getCity()));
		params.add(DbQuery.intParam("dActive", customer.isInactive() ? 0 : 1));
		try
		{
			if (customer.getId() == null)
				customer.setId(new DocumentHeader(DbQuery.execute(connection, "insert into Customer (Code, Name, Nip, Street, BuildingNumber,"
						+ " ApartmentNumber, PostalCode, City, IsActive) values (:dCode, :dName, :dNip, :dStreet, :dBuilding, :dApartment,"
						+ " :dPostal, :dCity, :dActive)", params, "select lastval()", false)));
			else
			{
				params.add(DbQuery.intParam("dId", customer.getId().getId()));
				DbQuery.execute(connection, "update Customer set Code = :dCode, Name = :dName, Nip = :dNip, Street = :dStreet,"
						+ " BuildingNumber = :dBuilding, ApartmentNumber = :dApartment, PostalCode = :dPostal, City = :dCity,"
						+ " IsActive = :dActive where CustomerId = :dId", params, (String) null, false);
			}
		}
		catch (final ImportException ex)
		{
			throw new CustomerApplyException("Nie zapisano klienta " + customer.getName() + ": " + ex.getMessage());
		}
	}

	private List<Customer> find(final String sql, final String value)
	{
		final List<Customer> result = new ArrayList<>();
		final ReceiptResult2 rows = DbQuery.selectRows(connection, sql, DbQuery.singleParam("dValue", value), null, false);
		while (rows.next())
		{
			final DataRow row = rows.getRow();
			final Customer customer = new Customer();
			customer.setId(new DocumentHeader(row.getInteger("CustomerId")));
			customer.setCode(row.getString("Code"));
			customer.setName(row.getString("Name"));
			customer.setTin(row.getString("Nip"));
			customer.setStreet(row.getString("Street"));
			customer.setBuildingNumber(row.getString("BuildingNumber"));
			customer.setApartmentNumber(row.getString("ApartmentNumber"));
			customer.setPostalCode(row.getString("PostalCode"));
			customer.setCity(row.getString("City"));
			customer.setEmail(row.getString("Email"));
			customer.setPhone(row.getString("Phone"));
			result.add(customer);
		}
		return result;
	}

	/** Rows are read from the database when asked, so nothing is buffered: the step ends at once. */
	public void setProgress(final ProcessingStep step)
	{
		if (step != null)
			step.finish();
	}
}
