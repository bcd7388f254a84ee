/*
 * Fault detail carried by InternalSystemException; holds only the inherited integer code.
 */
package unnamed;

public class InternalSystemFault
    extends FaultBase
{}
