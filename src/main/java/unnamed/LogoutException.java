/*
 * Carries why an operator logout failed. The reason constructor sets the one matching flag, but
 * only the shift-not-opened and other-error flags can be read. The wrapping constructor keeps a
 * message and cause and marks the failure as an other error.
 */
package unnamed;

public class LogoutException extends Exception {
    private boolean shiftNotOpened = false;
    private boolean insufficientPrivileges = false;
    private boolean logoutCancelled = false;
    private boolean sessionNotClosed = false;
    private boolean otherError = false;
    private LogoutFailureReason reason = LogoutFailureReason.LogoutOtherError;

    public boolean isShiftNotOpened() {
        return shiftNotOpened;
    }

    public boolean isOtherError() {
        return otherError;
    }

    /**
     * @param parReason LogoutFailureReason
     */
    public LogoutException(LogoutFailureReason parReason){
        // A null reason makes this switch throw NullPointerException.
        switch (parReason) {
        case LogoutCancelled:
            logoutCancelled = true;
            break;
        case LogoutInsufficientPrivileges:
            insufficientPrivileges = true;
            break;
        case LogoutSessionCannotBeClosed:
            sessionNotClosed = true;
            break;
        case LogoutShiftNotOpened:
            shiftNotOpened = true;
            break;
        case LogoutOtherError:
           otherError = true;
           break;
        default:
            break;
        }
    }

    /**
     * Used for failures raised by other code: the message and cause are kept, and isOtherError
     * returns true.
     */
    public LogoutException(String message, Exception e) {
        super(message, e);
        otherError = true;
    }
}
