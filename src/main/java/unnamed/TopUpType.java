/*
 * Two top-up modes, each carrying a Polish label. findByLabel maps a label back case-insensitively
 * and returns null when none matches.
 */
package unnamed;

public enum TopUpType {
    Online("doładowanie numeru"),
    Offline("kod doładowujący");

    private final String label;

    TopUpType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static TopUpType findByLabel(String label) {
        for (TopUpType type: TopUpType.values()) {
            if (type.getLabel().equalsIgnoreCase(label)) {
                return type;
            }
        };
        return  null;
    }
}
