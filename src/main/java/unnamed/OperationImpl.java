package unnamed;

/**
 * An operation of the journal: where (till), who (operator), in which application and module, what
 * (operation type, item and table), when, a description, and the values it changed.
 */
class OperationImpl implements Operation {

    private final DocumentHeader posId;
    private final DocumentHeader operatorId;
    private final ParameterDefinition appType;
    private final ParameterDefinition moduleType;
    private final ParameterDefinition operationType;
    private final DateTime operationTime;
    private final String additionalDesc;
    private final ChangeSet changeSet;
    private final DocumentHeader modItemId;
    private final ParameterDefinition tableType;

    OperationImpl( DocumentHeader posId, DocumentHeader operatorId, ParameterDefinition appType, ParameterDefinition moduleType,
            ParameterDefinition operationType, DateTime operationTime, String additionalDesc ) {
        this( posId, operatorId, appType, moduleType, operationType, operationTime, additionalDesc, new ChangeSet(), null, null );
    }

    OperationImpl( DocumentHeader posId, DocumentHeader operatorId, ParameterDefinition appType, ParameterDefinition moduleType,
            ParameterDefinition operationType, DateTime operationTime, String additionalDesc, DocumentHeader modItemId,
            ParameterDefinition tableType ) {
        this( posId, operatorId, appType, moduleType, operationType, operationTime, additionalDesc, new ChangeSet(), modItemId, tableType );
    }

    /** The operation keeps the given change set itself, so entries added to it later belong to the operation. */
    OperationImpl( DocumentHeader posId, DocumentHeader operatorId, ParameterDefinition appType, ParameterDefinition moduleType,
            ParameterDefinition operationType, DateTime operationTime, String additionalDesc, ChangeSet changeSet,
            DocumentHeader modItemId, ParameterDefinition tableType ) {
        this.posId = posId;
        this.operatorId = operatorId;
        this.appType = appType;
        this.moduleType = moduleType;
        this.operationType = operationType;
        this.operationTime = operationTime;
        this.additionalDesc = additionalDesc;
        this.changeSet = changeSet == null ? new ChangeSet() : changeSet;
        this.modItemId = modItemId;
        this.tableType = tableType;
    }

    @Override
    public ChangeSet getChangeSet() {
        return changeSet;
    }
}
