package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.logging.Level;

/**
 * Registers an application's type definitions with the monitoring module: the given types are
 * handed to the type store, holder and registry (each keeps those of its own kind) and the
 * application knows, by id, every type that the provider and the stores then hold.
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
            typeStore.setTypes( types );
        }
        if( typeHolder != null ) {
            typeHolder.setTypes( types );
        }
        if( typeRegistry != null ) {
            typeRegistry.setTypes( types );
        }
        ParameterDefinition[] known = merge( typeProvider == null ? null : typeProvider.getTypes(), types );
        known = merge( known, typeStore == null ? null : typeStore.getTypes() );
        known = merge( known, typeHolder == null ? null : typeHolder.getTypes() );
        known = merge( known, typeRegistry == null ? null : typeRegistry.getTypes() );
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
