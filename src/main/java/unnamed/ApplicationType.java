/*
 * Represents one application kind as a parameter definition with a numeric id, a name and a
 * version. toRecord exposes the name and version under the keys "AppName" and "AppVersion".
 * Equality and hashing use only the name, so two instances with different ids but the same name
 * are equal. An instance also reports equality with a plain String holding its name.
 */
package unnamed;

public class ApplicationType implements ParameterDefinition {

    private int id = -1;
    private String name;
    private String version;

    ApplicationType( int id, String name, String version ) {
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
        record.put( "AppName", name );
        record.put( "AppVersion", version );
        return record;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public DefinitionType getKind() {
        return DefinitionType.ApplType;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals( Object obj ) {

        if( obj == null ) {
            return false;
        }

        // Porównanie z nazwą aplikacji przekazaną jako String
        if( obj instanceof String ) {
            // A null name makes this call throw NullPointerException; the same holds in hashCode.
            if(  name.equals( (String) obj ) ) {
                return true;
            }
        }
        else if( obj instanceof ApplicationType ) {
            try {


                ApplicationType val = (ApplicationType)obj;
                // The other object's name is read back through its record rather than its field,
                // so any DataException from the record lookup yields false instead of propagating.
                String appName=val.toRecord().getString( "AppName" );
                    if( !appName.equals( name ) )
                        return false;
                    else

                return true;


            }

            catch( DataException e ) {
                return false;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {

        // Hashing by name alone keeps hashCode consistent with equals, which also compares names
        // only.
        return name.hashCode();
    }

    @Override
    public String describe( DescribeContext ctx ) {
        return "";
    }
}
