package unnamed;

import java.util.ArrayList;

/**
 * A table whose rows operations change: its name, the matching table of the external database,
 * the key columns and the external key columns with their values.
 */
public class TableType implements ParameterDefinition {

    private final int id;
    private final String table;
    private final String extTable;
    private final ArrayList colIds;
    private final ArrayList extIds;
    private final ArrayList extIdVals;

    TableType( int id, String table, String extTable, ArrayList colIds, ArrayList extIds, ArrayList extIdVals ) {
        this.id = id;
        this.table = table;
        this.extTable = extTable;
        this.colIds = colIds;
        this.extIds = extIds;
        this.extIdVals = extIdVals;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The definition as parseTableType reads it, e.g. "Table=T1;ColId=a,b"; empty parts are left
     * out, since parseTableType cannot read a key without a value.
     */
    @Override
    public DataRow toRecord() {
        StringBuilder text = new StringBuilder();
        part( text, "Table", table );
        part( text, "ExtTable", extTable );
        part( text, "ColId", join( colIds ) );
        part( text, "ExtId", join( extIds ) );
        part( text, "ExtIdVal", join( extIdVals ) );
        ParamMap record = new ParamMap();
        record.put( "TableType", text.toString() );
        return record;
    }

    private static void part( StringBuilder text, String key, String value ) {
        if( value != null && !value.isEmpty() ) {
            text.append( text.length() == 0 ? "" : ";" ).append( key ).append( '=' ).append( value );
        }
    }

    private static String join( ArrayList values ) {
        StringBuilder text = new StringBuilder();
        for( Object value : values ) {
            text.append( text.length() == 0 ? "" : "," ).append( value );
        }
        return text.toString();
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public DefinitionType getKind() {
        return DefinitionType.TableName;
    }

    @Override
    public String describe( DescribeContext ctx ) {
        return table;
    }

    @Override
    public String toString() {
        return table;
    }
}
