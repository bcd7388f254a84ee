package unnamed;

/**
 * A kind of value change inside an operation (e.g. "Zmiana nazwy formatu karty") with its
 * translated text, which MonitoringFactory.createModuleType passes as the version.
 */
public class ModuleType implements ParameterDefinition {

    private final int id;
    private final String name;
    private final String version;

    ModuleType( int id, String name, String version ) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public DataRow toRecord() {
        ParamMap record = new ParamMap();
        record.put( "Name", name );
        record.put( "Version", version );
        return record;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public DefinitionType getKind() {
        return DefinitionType.ValChangeType;
    }

    @Override
    public String describe( DescribeContext ctx ) {
        return version == null || version.isEmpty() ? name : version;
    }

    @Override
    public String toString() {
        return name;
    }
}
