/*
 * Holds one recorded change: the old and new value, whether they are text or numbers, the
 * definition of what changed, and the ChangeSet that created it.
 */
package unnamed;

/**
 * Obiekt przechowuje opis pojedynczej zmiany
 */
public class ChangeEntry {

    private Object newValue;
    private Object oldValue;
    private ChangeKind kind;
    private ParameterDefinition changeType;

    final ChangeSet owner;

    ChangeEntry( ChangeSet owner, Object oldValue, Object newValue, ChangeKind kind, ParameterDefinition changeType ) {

        // Owner is fixed here; an entry copied into another set by ChangeSet.copy keeps pointing
        // at its first set.
        this.owner = owner;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.kind = kind;
        this.changeType = changeType;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public ChangeKind getKind() {
        return kind;
    }

    public ParameterDefinition getChangeType() {
        return changeType;
    }
}
