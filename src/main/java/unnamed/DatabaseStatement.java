package unnamed;

/**
 * A statement run on a DbConnection, kept together with it in a DatabaseContext.
 */
public interface DatabaseStatement {
}
