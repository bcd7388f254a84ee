package unnamed;

/**
 * The customer card codes of the fleet-card issuers ([FuelPumpController] FleetCardCodeUTA, DKV,
 * AVIA, EUROWAG, E100; FleetCardCodeUNKNOWN for any other fleet).
 */
public class FleetCodeMapper {

    private final String uta;
    private final String dkv;
    private final String avia;
    private final String eurowag;
    private final String e100;
    private final String unknown;

    public FleetCodeMapper(String uta, String dkv, String avia, String eurowag, String e100, String unknown) {
        this.uta = uta;
        this.dkv = dkv;
        this.avia = avia;
        this.eurowag = eurowag;
        this.e100 = e100;
        this.unknown = unknown;
    }

    /** The card code of the fleet named (case ignored). */
    public String map(String fleetName) {
        switch (fleetName == null ? "" : fleetName.trim().toUpperCase()) {
            case "UTA":
                return uta;
            case "DKV":
                return dkv;
            case "AVIA":
                return avia;
            case "EUROWAG":
                return eurowag;
            case "E100":
                return e100;
            default:
                return unknown;
        }
    }
}
