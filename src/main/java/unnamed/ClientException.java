package unnamed;

/**
 * SoapFaultException turns this exception's fault code into a message.
 */
public class ClientException
    extends Exception
{

    /**
     * Java type that goes as soapenv:Fault detail element.
     *
     */
    private ClientFault fault;

    public ClientException(String message, ClientFault fault) {
        super(message);
        this.fault = fault;
    }


    /**
     * 
     * @return
     *     returns fault bean: ClientException
     */
    public ClientFault getFault() {
        return fault;
    }

}
