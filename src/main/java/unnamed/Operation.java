package unnamed;

/**
 * One operation recorded by the monitoring module (made at a till by an operator).
 */
public interface Operation {

    /** The value changes the operation made; empty when it made none. */
    ChangeSet getChangeSet();
}
