package unnamed;

import java.util.logging.Level;

/**
 * The monitoring of this till: the operations it reports are made under the operator set here.
 */
public class MonitoringService
{
	private final AppLogger logger;
	private volatile DocumentHeader operator;

	public MonitoringService(final AppLogger logger)
	{
		this.logger = logger;
	}

	public void setOperator(final DocumentHeader operatorId)
	{
		if (operatorId == null || operatorId.isEmpty())
			throw new IllegalArgumentException("Brak identyfikatora operatora");
		operator = operatorId;
		logger.log(Level.FINE, "Monitoring: operator " + operatorId);
	}

	/** The operator the operations are reported under, or null before a login. */
	public DocumentHeader getOperator()
	{
		return operator;
	}
}
