/*
 * Plain checked exception with an optional message and no added fields.
 */
package unnamed;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }

    public ValidationException() {
        super();
    }
}
