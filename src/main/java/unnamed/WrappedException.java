package unnamed;

/**
 * Wrapper na inny wyjątek.
 */
public class WrappedException extends Exception {
    /**
     * The cause is kept, so getCause and stack traces still show the original exception.
     */
    public WrappedException(String message, Throwable e){
        super(message, e);
    }
}
