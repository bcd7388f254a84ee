/*
 * Stores parameter definitions as a whole array that is fetched or replaced.
 */
package unnamed;

public interface TypeStore {

    public ParameterDefinition[] getTypes();
    public void setTypes( ParameterDefinition[] types );
}
