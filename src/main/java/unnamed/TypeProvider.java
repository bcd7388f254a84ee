/*
 * Supplies an array of parameter definitions for reading only.
 */
package unnamed;

public interface TypeProvider {

    public ParameterDefinition[] getTypes();
}
