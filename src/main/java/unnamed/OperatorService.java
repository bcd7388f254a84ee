package unnamed;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.Permission;
import pl.com.galnolix.pos72db.DeliveryStatus;

/**
 * The operators of this till (table Operator of the local database) and the operator and cashier
 * selected for the documents made now.
 */
public class OperatorService
{
	private final DbConnection connection;
	private final AppLogger logger;
	private volatile String selectedOperator;
	private volatile String selectedCashier;

	public OperatorService(final DbConnection connection, final AppLogger logger)
	{
		this.connection = connection;
		this.logger = logger;
	}

	/** The operator who makes the documents from now on (id as text). */
	public void selectOperator(final String operatorId)
	{
		selectedOperator = operatorId;
		logger.log(Level.FINE, "Wybrany operator: " + operatorId);
	}

	/** The cashier the documents are settled by from now on (id as text). */
	public void selectCashier(final String operatorId)
	{
		selectedCashier = operatorId;
		logger.log(Level.FINE, "Wybrany kasjer: " + operatorId);
	}

	/** The active operators (OperatorInfo), by login. */
	public List<OperatorInfo> getOperators()
	{
		final List<OperatorInfo> result = new ArrayList<>();
		final ReceiptResult2 rows = DbQuery.selectRows(connection, "select * from Operator where IsActive = 1 order by Login",
				DbQuery.newParams(), null, false);
		while (rows.next())
			result.add(OperatorInfo.fromRow(rows.getRow()));
		return result;
	}

	/** The active operators as a list to choose from. */
	public OperatorList getOperatorList()
	{
		return new OperatorList(getOperators());
	}

	/** The active operators who may sell (CASHIER or SERVICE right). */
	public List<OperatorInfo> getCashiers()
	{
		final List<OperatorInfo> result = new ArrayList<>();
		for (OperatorInfo operator : getOperators())
		{
			if (operator.getPermissions().has(Permission.CASHIER) || operator.getPermissions().has(Permission.SERVICE))
				result.add(operator);
		}
		return result;
	}

	/** True when active documents dated before today still wait to be delivered. */
	public boolean hasPendingDeliveries()
	{
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dStatus", DeliveryStatus.TO_BE_DELIVERED.getCode()));
		params.add(DbQuery.param("dToday", Timestamp.valueOf(LocalDate.now().atStartOfDay())));
		return DbQuery.queryOne(connection, "select DokId from Dok where Aktywny = 1 and Status = :dStatus and Data < :dToday",
				params, null, false) != null;
	}

	/** The login of the operator with the id; null for none or an unknown one. */
	public String findOperator(final DocumentHeader id)
	{
		if (id == null || id.isEmpty())
			return null;
		final DataRow row = DbQuery.queryOne(connection, "select Login from Operator where OperatorId = :dId",
				params(id), null, false);
		return row == null ? null : row.getString("Login");
	}

	private static ArrayList params(final DocumentHeader id)
	{
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dId", id.getId()));
		return params;
	}
}
