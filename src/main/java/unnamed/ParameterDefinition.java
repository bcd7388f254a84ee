package unnamed;

/**
 * A monitoring type definition (application, module, operation, table or value change) with its
 * database id and the record that stores it.
 */
public interface ParameterDefinition {

    int getId();

    /** The columns that store this definition. */
    DataRow toRecord();

    String getVersion();

    DefinitionType getKind();

    String describe( DescribeContext ctx );
}
