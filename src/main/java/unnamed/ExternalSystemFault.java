/*
 * Fault detail carried by ExternalSystemException; holds only the inherited integer code.
 */
package unnamed;

public class ExternalSystemFault
    extends FaultBase
{}
