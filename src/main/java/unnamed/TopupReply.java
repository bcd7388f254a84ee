package unnamed;

/**
 * Reply of reserveTopup and cancelTopup: the result and the top-up code reserved.
 */
public class TopupReply {

    protected TopupResult result;
    protected String code;

    public TopupResult getResult() {
        return result;
    }

    /** The top-up code (telecode) the customer enters on the phone. */
    public String getCode() {
        return code;
    }
}
