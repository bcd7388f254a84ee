package unnamed;

/**
 * The store of monitoring type definitions the running till hands to the monitoring module
 * (MonitoringFactory.configure): read and replaced as a whole.
 */
public class MonitoringTypes implements TypeHolder, TypeProvider, TypeRegistry
{
	private ParameterDefinition[] types = new ParameterDefinition[0];

	@Override
	public synchronized ParameterDefinition[] getTypes()
	{
		return types.clone();
	}

	@Override
	public synchronized void setTypes(final ParameterDefinition[] types)
	{
		this.types = types == null ? new ParameterDefinition[0] : types.clone();
	}
}
