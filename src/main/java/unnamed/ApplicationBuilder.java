package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.logging.Level;

/**
 * Registers an application's type definitions with the monitoring module: the given types are
 * added to the type store, holder and registry (a type whose id is there already replaces it) and
 * the application knows every type the provider and the stores then hold.
 */
class ApplicationBuilder {

    private final Context context;
    private final ApplicationType appType;
    private final TypeStore typeStore;
    private final TypeHolder typeHolder;
    private final ParameterDefinition[] types;
    private final TypeProvider typeProvider;
    private final TypeRegistry typeRegistry;
    private final AppLogger logger;

    ApplicationBuilder( Context context, ApplicationType appType, TypeStore typeStore, TypeHolder typeHolder,
            ParameterDefinition[] types, TypeProvider typeProvider, TypeRegistry typeRegistry, AppLogger logger ) {
        this.context = context;
        this.appType = appType;
        this.typeStore = typeStore;
        this.typeHolder = typeHolder;
        this.types = types == null ? new ParameterDefinition[0] : types;
        this.typeProvider = typeProvider;
        this.typeRegistry = typeRegistry;
        this.logger = logger;
    }

    MonitoringApplication build() {
        if( typeStore != null ) {
            typeStore.setTypes( merge( typeStore.getTypes(), types ) );
        }
        if( typeHolder != null ) {
            typeHolder.setTypes( merge( typeHolder.getTypes(), types ) );
        }
        if( typeRegistry != null ) {
            typeRegistry.setTypes( merge( typeRegistry.getTypes(), types ) );
        }
        ParameterDefinition[] known = merge( typeProvider == null ? null : typeProvider.getTypes(), types );
        if( typeStore != null ) {
            known = merge( known, typeStore.getTypes() );
        }
        if( logger != null ) {
            logger.log( Level.INFO, "Monitoring: aplikacja " + appType + ", typów " + known.length );
        }
        return new MonitoringApplication( context, appType, known );
    }

    /** The definitions of both arrays by id, in order; one of added replaces one of present with its id. */
    private static ParameterDefinition[] merge( ParameterDefinition[] present, ParameterDefinition[] added ) {
        LinkedHashMap<Integer, ParameterDefinition> byId = new LinkedHashMap<>();
        for( ParameterDefinition[] list : new ParameterDefinition[][] { present, added } ) {
            if( list != null ) {
                for( ParameterDefinition type : list ) {
                    if( type != null ) {
                        byId.put( type.getId(), type );
                    }
                }
            }
        }
        return new ArrayList<>( byId.values() ).toArray( new ParameterDefinition[0] );
    }
}
