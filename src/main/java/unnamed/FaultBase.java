package unnamed;

/**
 * The code is translated by SoapFaultException.describeErrorCode. 0 means another exception.
 */
public class FaultBase {
    protected int code;

    /**
     * Gets the value of the code property.
     * 
     */
    public int getCode() {
        return code;
    }
}
