package unnamed;

/**
 * Finds a monitoring type definition by its id.
 */
public interface TypeLookup {

    /** The definition with this id, or null when none is known. */
    ParameterDefinition findType( int id );
}
