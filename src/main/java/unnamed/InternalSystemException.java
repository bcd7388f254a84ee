package unnamed;

/**
 * SoapFaultException turns this exception's fault code into a message.
 */
public class InternalSystemException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     *
     */
    private InternalSystemFault fault;

    public InternalSystemException(String message, InternalSystemFault fault) {
        super(message);
        this.fault = fault;
    }

    /**
     * 
     * @return
     *     returns fault bean: InternalSystemException
     */
    public InternalSystemFault getFault() {
        return fault;
    }

}
