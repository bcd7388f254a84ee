package unnamed;

/**
 * The monitor set up at login: it looks types up, by id, in the holder, then the provider, then
 * the registry it was given, reading each as it is now.
 */
public class ConfiguredMonitor implements Monitor {

    private final TypeHolder typeHolder;
    private final TypeProvider typeProvider;
    private final TypeRegistry typeRegistry;

    public ConfiguredMonitor( TypeHolder typeHolder, TypeProvider typeProvider, TypeRegistry typeRegistry ) {
        this.typeHolder = typeHolder;
        this.typeProvider = typeProvider;
        this.typeRegistry = typeRegistry;
    }

    @Override
    public ParameterDefinition findType( int id ) {
        ParameterDefinition found = find( typeHolder == null ? null : typeHolder.getTypes(), id );
        if( found == null ) {
            found = find( typeProvider == null ? null : typeProvider.getTypes(), id );
        }
        if( found == null ) {
            found = find( typeRegistry == null ? null : typeRegistry.getTypes(), id );
        }
        return found;
    }

    static ParameterDefinition find( ParameterDefinition[] types, int id ) {
        if( types != null ) {
            for( ParameterDefinition type : types ) {
                if( type != null && type.getId() == id ) {
                    return type;
                }
            }
        }
        return null;
    }
}
