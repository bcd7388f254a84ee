package unnamed;

/**
 * A code with the text that goes with it.
 */
public interface TextPair {

    String getCode();

    String getValue();
}
