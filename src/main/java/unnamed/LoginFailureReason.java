/*
 * Lists the reasons a login can fail; LoginException maps each to a message flag, and both
 * CannotReopen shift reasons share one message.
 */
package unnamed;

public enum LoginFailureReason {
    LoginParamsIncorrect,
    LoginCancelled,
    ShiftAlreadyOpenInAnotherLocation,
    ShiftAlreadyOpenForAnotherOperator,
    ShiftClosedCannotReopen,
    ShiftClearedCannotReopen,
    OfflineCashierCannotLoginWhenPosOnline,
    OfflineCashierCannotOpenShiftOnThisPos,
    OnlyOfflineCashierAllowedWhenPosOffline,
    FiscalPrinterNotSupportedAdditionalDiscountLinesPCL,
    FiscalPrinterNotSupportedAdditionalDiscountLinesMPL,
    FiscalPrinterNotSupportedAdditionalDiscountLinesLP,
    FiscalPrinterNotSupportedAdditionalDiscountLinesX
}
