/*
 * Holds an array of parameter definitions that callers can read and replace.
 */
package unnamed;

public interface TypeHolder {

    public ParameterDefinition[] getTypes();
    public void setTypes( ParameterDefinition[] types );
}
