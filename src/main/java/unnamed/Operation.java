package unnamed;

/**
 * One operation recorded by the monitoring module (made at a till by an operator).
 */
public interface Operation {

    /** The value changes the operation made; empty when it made none. */
    ChangeSet getChangeSet();

    ParameterDefinition getOperationType();

    /** The operator who made it; null when none was logged in. */
    DocumentHeader getOperatorId();

    DateTime getOperationTime();

    /** The item (table row) it changed; null when none. */
    DocumentHeader getModItemId();
}
