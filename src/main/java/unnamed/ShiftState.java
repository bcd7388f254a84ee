package unnamed;

/** A cashier shift opened in the database for a session. */
public interface ShiftState
{
	/** Closing all sessions marks their shifts archived ("zamknięte na archiwum"). */
	void setArchived(boolean archived);

	/** The shift's id (OperatorShift.ShiftId). */
	DocumentHeader getShiftId();

	/** False once the shift is closed or archived. */
	boolean isOpen();
}
