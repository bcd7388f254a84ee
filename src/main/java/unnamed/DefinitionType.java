package unnamed;

/**
 * Kind of a monitoring type definition.
 */
public enum DefinitionType {
    /** An application (ApplicationType). */
    ApplType,
    /** An operation the monitor records. */
    OperationType,
    /** A table whose rows operations change. */
    TableName,
    /** A kind of value change inside an operation. */
    ValChangeType,
    /** A module of the application that operations are made in (ShortCodeType). */
    Module
}
