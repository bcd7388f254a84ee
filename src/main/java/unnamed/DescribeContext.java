package unnamed;

/**
 * What a type definition is described for; handed to ParameterDefinition.describe.
 */
public interface DescribeContext {
}
