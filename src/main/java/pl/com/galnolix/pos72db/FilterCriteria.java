package pl.com.galnolix.pos72db;

/** The criteria a filtered view of a document's product lines is narrowed by. */
public interface FilterCriteria {
}
