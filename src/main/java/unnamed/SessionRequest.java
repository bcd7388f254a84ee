package unnamed;

/**
 * Carries the session id for queryTopup and cancelTopup calls.
 */
public class SessionRequest {
    protected String sessionId;

    /**
     * Sets the value of the sessionId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSessionId(String value) {
        this.sessionId = value;
    }
}
