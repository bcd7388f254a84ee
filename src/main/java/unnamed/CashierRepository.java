package unnamed;

/**
 * The cashier working at a till: number, name and permissions (role) of the operator of the last
 * shift in the till's local database (OperatorShift, Operator).
 */
public final class CashierRepository {

	private CashierRepository() {
	}

	/** The till's cashier, of an open or parked shift only when openOnly; null when there is none. */
	public static DataRow findCashier(int cashDeskId, boolean openOnly, DbConnection con, boolean closeConnection) {
		return DbQuery.queryOne(con, "select o.Number as number, trim(o.FirstName || ' ' || o.LastName) as name, o.Permissions as role"
				+ " from OperatorShift s join Operator o on o.OperatorId = s.OperatorId"
				+ (openOnly ? " where s.ShiftStatus in (1, 3)" : "") + " order by s.ShiftId desc", DbQuery.newParams(), null, closeConnection);
	}
}
