package unnamed;

/** The shift manager's decision for a login, with the reason shown when the login is refused. */
public class ShiftOpenResult
{
	private final ShiftOpenAction action;
	private final String message;

	public ShiftOpenResult(final ShiftOpenAction action, final String message)
	{
		this.action = action;
		this.message = message;
	}

	public ShiftOpenAction getAction()
	{
		return action;
	}

	public String getMessage()
	{
		return message;
	}
}
