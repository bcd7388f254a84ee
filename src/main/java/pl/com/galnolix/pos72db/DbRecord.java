package pl.com.galnolix.pos72db;

/** A stored row of the till's database that a document is attached to. */
public interface DbRecord {
}
