package unnamed;

/**
 * The database services of the running till: its cashier shifts and its operators, and the
 * number the till is known by.
 */
public class PosServices
{
	private final ShiftService shifts;
	private final OperatorService operators;
	private final PosConfig posConfig;

	public PosServices(final DbConnection connection, final PosConfig posConfig, final AppLogger logger)
	{
		this.shifts = new ShiftService(connection, logger);
		this.operators = new OperatorService(connection, logger);
		this.posConfig = posConfig;
	}

	public ShiftService shifts()
	{
		return shifts;
	}

	public OperatorService operators()
	{
		return operators;
	}

	/** The till's number ([Application] PosNumber). */
	public int getTerminalNo()
	{
		return posConfig.getPosNumber();
	}
}
