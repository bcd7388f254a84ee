package unnamed;

/**
 * Read and write access to a single string value.
 */
public interface ValueHolder {

    public String getValue();

    public void setValue(String value);

    /** Whether a value is set. */
    public boolean hasValue();
}
