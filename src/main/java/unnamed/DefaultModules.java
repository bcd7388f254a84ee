/*
 * Provides the fallback module definition used for unresolved module ids, and an array view of the
 * known application types.
 */
package unnamed;

public class DefaultModules {

    /**
     * Fallback with id 1000 and short code "---", substituted by MonitoringFactory.convertRecords
     * when a module type id finds no definition.
     */
    public static final ParameterDefinition UNKNOWN_MODULE = new ShortCodeType( 1000, "---", "Moduł niezdefiniowany", TMonMessages.getInstance().getString( "TMonConstants.Modul_niezdefiniowany" ) );

    static ApplicationType[] getApplicationTypes() {
        // The array follows allTypes order, so element i has id i.
        return (ApplicationType[]) ApplicationTypes.allTypes.toArray( new ApplicationType[ ApplicationTypes.allTypes.size() ] );
    }
}
