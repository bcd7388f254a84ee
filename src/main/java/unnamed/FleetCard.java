package unnamed;

/**
 * Created by FleetPacketUtils.resolveFleetCard from a fleet name and the device card settings.
 */
public interface FleetCard {

    /**
     * Kod typu karty.
     * Przykładowe kody typów kart: "DKV", "EWAG".
     * 
     * @return kod karty flotowej.
     */
    String getTypeCode();

    /**
     * Numer karty.
     * 
     * @return numer karty.
     */
    String getCardNumber();

    /**
     * Dodatkowa informacja o karcie.
     * 
     * @return dodatkowa informacja o karcie.
     */
    String getExtra();
}
