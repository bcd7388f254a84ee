package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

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

    @Override
    public ParameterDefinition getOperationType() {
        return operationType;
    }

    @Override
    public DocumentHeader getOperatorId() {
        return operatorId;
    }

    @Override
    public DateTime getOperationTime() {
        return operationTime;
    }

    @Override
    public DocumentHeader getModItemId() {
        return modItemId;
    }

    /**
     * The parameters of this operation's journal rows (table MonOperation): one row per change, or
     * one row without change values when it changed nothing. A missing till or operator is -1, an
     * item its levels joined by ':'.
     */
    ArrayList<ArrayList> journalRows( int operationId ) {
        ArrayList<ArrayList> rows = new ArrayList<>();
        ArrayList entries = new ArrayList( changeSet.getEntries() );
        if( entries.isEmpty() ) {
            entries.add( null );
        }
        for( Object item : entries ) {
            ChangeEntry entry = (ChangeEntry) item;
            boolean text = entry != null && entry.getKind() == ChangeKind.Text;
            boolean number = entry != null && entry.getKind() == ChangeKind.Number;
            ArrayList p = DbQuery.newParamList();
            p.add( DbQuery.intParam( "OperationId", operationId ) );
            p.add( DbQuery.intParam( "PosId", posId == null ? -1 : posId.getId() ) );
            p.add( DbQuery.intParam( "OperatorId", operatorId == null ? -1 : operatorId.getId() ) );
            p.add( DbQuery.integerParam( "AppTypeId", idOf( appType ) ) );
            p.add( DbQuery.integerParam( "ModuleTypeId", idOf( moduleType ) ) );
            p.add( DbQuery.integerParam( "OperationTypeId", idOf( operationType ) ) );
            p.add( DbQuery.param( "OperationTime", operationTime ) );
            p.add( DbQuery.stringParam( "AdditionalDesc", additionalDesc ) );
            p.add( DbQuery.stringParam( "ModItemId", modItemId == null ? null : modItemId.toString() ) );
            p.add( DbQuery.integerParam( "ModTableTypeId", idOf( tableType ) ) );
            p.add( DbQuery.stringParam( "ValBeforeTxt", text ? (String) entry.getOldValue() : null ) );
            p.add( DbQuery.stringParam( "ValAfterTxt", text ? (String) entry.getNewValue() : null ) );
            p.add( DbQuery.integerParam( "ValChangeTypeIdTxt", text ? idOf( entry.getChangeType() ) : null ) );
            p.add( DbQuery.numberParam( "ValBeforeNum", number ? (INumber) entry.getOldValue() : null ) );
            p.add( DbQuery.numberParam( "ValAfterNum", number ? (INumber) entry.getNewValue() : null ) );
            p.add( DbQuery.integerParam( "ValChangeTypeIdNum", number ? idOf( entry.getChangeType() ) : null ) );
            rows.add( p );
        }
        return rows;
    }

    private static Integer idOf( ParameterDefinition type ) {
        return type == null ? null : type.getId();
    }
}
