package unnamed;

/**
 * A factory of text matchers and code/value text pairs; AbstractTextFactory gives its helpers.
 */
public interface TextFactory {
}
