package unnamed;

/**
 * The monitoring factory used when no other one is set.
 */
public class DefaultFactory implements Factory {
}
