package unnamed;

/**
 * Holder of a registered SIM card. The constant name is sent as the registration's entityType.
 */
public enum ClientType {
    Citizen("Obywatel polski"),
    Foreigner("Cudzoziemiec"),
    Company("Firma");

    private final String label;

    ClientType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The type with that label, or null. */
    public static ClientType findByLabel(String label) {
        for (ClientType type : values()) {
            if (type.label.equals(label)) {
                return type;
            }
        }
        return null;
    }
}
