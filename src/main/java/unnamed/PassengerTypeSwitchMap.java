/*
 * Builds a table indexed by PassengerType ordinal that maps PASSENGER to 1 and AIRPLANECREW to 2,
 * leaving any other constant at 0. Each assignment is guarded, so a constant absent at run time is
 * skipped instead of failing class initialisation.
 */
package unnamed;

class PassengerTypeSwitchMap {
        
    static final int[] $SwitchMap$unnamed$PassengerType;
    
    static
    {
        $SwitchMap$unnamed$PassengerType = new int[PassengerType.values().length];
        try
        {
            $SwitchMap$unnamed$PassengerType[PassengerType.PASSENGER.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}        
        try
        {
            $SwitchMap$unnamed$PassengerType[PassengerType.AIRPLANECREW.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        
    }
        
}
