/*
 * Declares the fixed application kinds as constants with ids 0 to 8 and empty versions. A static
 * block gathers them into allTypes in id order, and DefaultModules.getApplicationTypes copies that
 * list out as an array.
 */
package unnamed;

import java.util.ArrayList;

public class ApplicationTypes {

    public static final ApplicationType ANY                 = new ApplicationType( 0, "ANY", "" );
    public static final ApplicationType PC_POS              = new ApplicationType( 1, "PcPos", "" );
    public static final ApplicationType PC_POS7_PARAM_CONFIG= new ApplicationType( 2, "PcPos7_Param_Config", "" );
    public static final ApplicationType POS_ADMIN           = new ApplicationType( 3, "PosAdmin", "" );
    public static final ApplicationType MINI_MARKET         = new ApplicationType( 4, "MiniMarket", "" );
    public static final ApplicationType PC_POS7_PETROL      = new ApplicationType( 5, "PcPos7Petrol", "" );
    public static final ApplicationType PC_POS7_GASTRONOM   = new ApplicationType( 6, "PcPos7Gastronom", "" );
    public static final ApplicationType PC_POS7_GASTRONOM_NET = new ApplicationType( 7, "PcPos7GastronomNet", "" );
    public static final ApplicationType M_POS               = new ApplicationType( 8, "mPOS", "" );

    /**
     * Raw, package-visible list filled once by the static block below; each element's index equals
     * its id, for example index 0 is ANY and index 8 is mPOS.
     */
    static ArrayList allTypes = new ArrayList();

    static {
        // The order of these adds fixes the order of the array returned by
        // DefaultModules.getApplicationTypes.
        allTypes.add( ANY );
        allTypes.add( PC_POS );
        allTypes.add( PC_POS7_PARAM_CONFIG );
        allTypes.add( POS_ADMIN );
        allTypes.add( MINI_MARKET );
        allTypes.add( PC_POS7_PETROL );
        allTypes.add( PC_POS7_GASTRONOM );
        allTypes.add( PC_POS7_GASTRONOM_NET );
        allTypes.add( M_POS );

    }
}
