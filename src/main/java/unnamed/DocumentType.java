package unnamed;

/**
 * Identity document of a SIM card holder. The constant name is sent as the registration's idType.
 */
public enum DocumentType {
    IdCard("Dowód osobisty"),
    Passport("Paszport");

    private final String label;

    DocumentType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The type with that label, or null. */
    public static DocumentType findByLabel(String label) {
        for (DocumentType type : values()) {
            if (type.label.equals(label)) {
                return type;
            }
        }
        return null;
    }
}
