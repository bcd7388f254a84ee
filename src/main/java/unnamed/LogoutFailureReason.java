package unnamed;

/**
 * Why a cashier could not log out; each constant sets one flag of LogoutException.
 */
public enum LogoutFailureReason {
    LogoutCancelled,
    LogoutInsufficientPrivileges,
    LogoutSessionCannotBeClosed,
    LogoutShiftNotOpened,
    LogoutOtherError
}
