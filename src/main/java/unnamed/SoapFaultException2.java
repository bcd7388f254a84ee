package unnamed;

/**
 * A FaultMessage in a loyalty server's answer: the fault code and the text "Code - Message".
 */
public class SoapFaultException2 extends Exception {

	private static final long serialVersionUID = 1L;

	private final String faultCode;

	public SoapFaultException2(String faultCode, String message) {
		super(message);
		this.faultCode = faultCode;
	}

	public String getFaultCode() {
		return faultCode;
	}
}
