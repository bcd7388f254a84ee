package unnamed;

/**
 * SoapFaultException turns this exception's fault code into a message.
 */
public class ExternalSystemException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     *
     */
    private ExternalSystemFault fault;

    public ExternalSystemException(String message, ExternalSystemFault fault) {
        super(message);
        this.fault = fault;
    }

    /**
     * 
     * @return
     *     returns fault bean: ExternalSystemException
     */
    public ExternalSystemFault getFault() {
        return fault;
    }

}
