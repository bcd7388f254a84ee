package unnamed;

/** What a cashier's login does to the cashier's shift. */
public enum ShiftOpenAction
{
	CreateNewShift,
	ContinueExistingShift,
	AbortLogin
}
