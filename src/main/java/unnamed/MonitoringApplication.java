package unnamed;

/**
 * An application registered with the monitoring module: its type and the type definitions its
 * operations use.
 */
public class MonitoringApplication implements TypeLookup {

    private final Context context;
    private final ApplicationType appType;
    private final ParameterDefinition[] types;

    MonitoringApplication( Context context, ApplicationType appType, ParameterDefinition[] types ) {
        this.context = context;
        this.appType = appType;
        this.types = types.clone();
    }

    @Override
    public ParameterDefinition findType( int id ) {
        return ConfiguredMonitor.find( types, id );
    }

    /** Every type definition the application knows. */
    public ParameterDefinition[] getTypes() {
        return types.clone();
    }
}
