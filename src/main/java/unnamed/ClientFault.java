/*
 * Fault detail carried by ClientException; holds only the inherited integer code.
 */
package unnamed;

public class ClientFault
    extends FaultBase
{}
