package unnamed;

/**
 * The monitor before monitoring is configured: it knows no types.
 */
public class NullMonitor implements Monitor {

    @Override
    public ParameterDefinition findType( int id ) {
        return null;
    }
}
