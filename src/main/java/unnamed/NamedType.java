package unnamed;

/**
 * An operation type: its name, the group it is listed under (label), the translated description,
 * the translated group name (closure) and an optional parent type.
 */
public class NamedType implements ParameterDefinition {

    private final int id;
    private final String name;
    private final String label;
    private final String desc;
    private final String closure;
    private final ParameterDefinition parent;

    NamedType( int id, String name, String label, String desc, String closure, ParameterDefinition parent ) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.desc = desc;
        this.closure = closure;
        this.parent = parent;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public DataRow toRecord() {
        ParamMap record = new ParamMap();
        record.put( "Name", name );
        record.put( "Label", label );
        record.put( "Description", desc );
        record.put( "Closure", closure );
        record.put( "ParentId", parent == null ? null : parent.getId() );
        return record;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public DefinitionType getKind() {
        return DefinitionType.OperationType;
    }

    /** "group: description", the group being the translated one. */
    @Override
    public String describe( DescribeContext ctx ) {
        return closure == null || closure.isEmpty() ? desc : closure + ": " + desc;
    }

    @Override
    public String toString() {
        return name;
    }
}
