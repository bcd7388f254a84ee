/*
 * Groups localized label texts, each resolved through TMonMessages once when an instance is
 * created. The fields are final, so an existing instance keeps the texts it resolved at
 * construction.
 */
package unnamed;

public class MonitoringLabels {

    public final String towarLabel = TMonMessages.getInstance().getString( "TMonConstants.Towar" );
    public final String listsLabel = TMonMessages.getInstance().getString( "TMonConstants.Wykazy" );
    public final String guiLabel = TMonMessages.getInstance().getString( "TMonConstants.GUI" );
    public final String panelsLabel = TMonMessages.getInstance().getString( "TMonConstants.Panele" );
    public final String dispensersLabel = TMonMessages.getInstance().getString( "TMonConstants.Dystrybutory" );
    public final String scaleLabel = TMonMessages.getInstance().getString( "TMonConstants.Waga_elektroniczna" );
    public final String paymentServicesLabel = TMonMessages.getInstance().getString( "TMonConstants.Serwisy_platnosci" );
    public final String programLabel = TMonMessages.getInstance().getString( "TMonConstants.Program" );

}
