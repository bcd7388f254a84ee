package unnamed;

/**
 * The monitoring module's view of the type definitions that recorded operations refer to.
 */
public interface Monitor extends TypeLookup {
}
