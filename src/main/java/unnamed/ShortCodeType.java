package unnamed;

/**
 * A module of the application, known by a three-letter code.
 */
public class ShortCodeType implements ParameterDefinition {

    private final int id;
    private final String code;
    private final String label;
    private final String desc;

    ShortCodeType( int id, String code, String label, String desc ) {
        this.id = id;
        this.code = code;
        this.label = label;
        this.desc = desc;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public DataRow toRecord() {
        ParamMap record = new ParamMap();
        record.put( "Code", code );
        record.put( "Label", label );
        record.put( "Description", desc );
        return record;
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public DefinitionType getKind() {
        return DefinitionType.Module;
    }

    @Override
    public String describe( DescribeContext ctx ) {
        return desc;
    }

    @Override
    public String toString() {
        return code;
    }
}
