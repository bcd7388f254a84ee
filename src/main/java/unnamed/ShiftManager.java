package unnamed;

/**
 * Decides what a login does to the operator's shift, from the shift records of the POS
 * (OperatorShift rows: OperatorId, ShiftStatus, Type). An open shift of the operator of the same
 * kind is continued; an open shift of another kind, or (with one cashier shift at a time) another
 * operator's open cashier shift, refuses the login; otherwise a new shift is opened.
 */
public class ShiftManager {

	/** ShiftStatus of an open shift, and of a parked one (still open). */
	public static final int STATUS_OPEN = 1;
	public static final int STATUS_CLOSED = 2;
	public static final int STATUS_PARKED = 3;

	/** Type of a cashier shift. */
	public static final int KIND_CASHIER = 0;

	private final boolean singleCashierShift;

	/**
	 * @param singleCashierShift only one operator at a time may have an open cashier shift
	 */
	public ShiftManager(boolean singleCashierShift) {
		this.singleCashierShift = singleCashierShift;
	}

	public static boolean isOpen(int shiftStatus) {
		return shiftStatus == STATUS_OPEN || shiftStatus == STATUS_PARKED;
	}

	public ShiftOpenResult resolveOpenAction(DocumentHeader cashierId, int shiftKind, DataList2 shiftRows)
			throws ShiftDataException {
		ShiftOpenResult result = new ShiftOpenResult(ShiftOpenAction.CreateNewShift, "");
		for (int i = 0; i < shiftRows.size(); i++) {
			DataRow row = (DataRow) shiftRows.get(i);
			DocumentHeader operatorId;
			int status;
			int kind;
			try {
				operatorId = row.getHeader("OperatorId");
				status = row.getInt("ShiftStatus");
				kind = row.getInt("Type");
			} catch (DataException | NullPointerException e) {
				throw new ShiftDataException("Niepoprawny zapis zmiany kasjera: " + e.getMessage(), e);
			}
			if (!isOpen(status)) {
				continue;
			}
			if (operatorId.compareTo(cashierId) == 0) {
				if (kind != shiftKind) {
					return new ShiftOpenResult(ShiftOpenAction.AbortLogin, " - operator ma otwartą zmianę innego rodzaju");
				}
				result = new ShiftOpenResult(ShiftOpenAction.ContinueExistingShift, "");
			} else if (singleCashierShift && kind == KIND_CASHIER && shiftKind == KIND_CASHIER) {
				return new ShiftOpenResult(ShiftOpenAction.AbortLogin, " - zmiana otwarta dla operatora " + operatorId);
			}
		}
		return result;
	}
}
