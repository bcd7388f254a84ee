package unnamed;

import java.io.Serializable;

/**
 * Klasa przechowująca komunikat błędu wykonywanych operacji.
 */
class ErrorText implements Serializable {

    private String text;

    @Override
    public String toString() {
        // Returns the stored message as is, or null when none was set.
        return this.text;
    }


}
