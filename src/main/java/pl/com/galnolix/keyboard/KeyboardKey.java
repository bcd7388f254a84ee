package pl.com.galnolix.keyboard;

/**
 * Klawisz klawiatury stanowiska, o którego naciśnięcie prosi okno: nazwa klawisza i napis na nim.
 */
public class KeyboardKey {

    private final String name;
    private final String label;

    public KeyboardKey(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
