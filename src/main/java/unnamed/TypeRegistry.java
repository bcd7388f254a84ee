/*
 * Registry of parameter definitions exposed as one array, readable and replaceable.
 */
package unnamed;

public interface TypeRegistry {

    public ParameterDefinition[] getTypes();
    public void setTypes( ParameterDefinition[] types );
}
