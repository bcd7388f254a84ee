/*
 * Carries why an operator login failed and turns that reason into a localized message. The
 * constructor maps the reason to one or two flags, storing the description text only for the three
 * reasons whose message gets a name appended. getMessage then tests the flags in a fixed order and
 * returns the first matching bundle text, with the stored name added where one applies.
 */
package unnamed;

public class LoginException extends Exception {

    /**
     * Kept as given; message selection reads the flags, not this field.
     */
    private LoginFailureReason reason = null;
    private boolean paramsIncorrect = false;
    private boolean loginCancelled = false;
    private boolean shiftOpenAtPos = false;
    /**
     * Appended to the open-shift message; filled from the description only for
     * ShiftAlreadyOpenInAnotherLocation.
     */
    private String posName = "";
    private boolean shiftOpenForOtherOperator = false;
    /**
     * Appended to the other-operator message; filled from the description only for
     * ShiftAlreadyOpenForAnotherOperator.
     */
    private String operatorName = "";
    private boolean loggedInElsewhere = false;
    private String elsewhereLocation = "";
    private boolean shiftSettled = false;
    private boolean shiftClosedElsewhere = false;
    private String shiftLocation = "";
    private boolean onlyOfflineAllowed = false;
    private boolean offlineOnlineConflict = false;
    private boolean offlineCannotOpenHere = false;
    private String posNameForOffline = "";
    private boolean allowedFlag = false;
    private boolean fiscalPclFlag = false;
    private boolean fiscalMplFlag = false;
    private boolean fiscalLpFlag = false;
    private boolean fiscalXFlag = false;

    /**
     * @param parReason LoginFailureReason
     * @param parDesc String
     */
    public LoginException(LoginFailureReason parReason, String parDesc){
        reason = parReason;
        fiscalPclFlag = false;

        // A null reason makes this switch throw NullPointerException, as switching on a null enum
        // does.
        switch (reason) {
        case LoginCancelled:
            loginCancelled = true;
            break;
        case LoginParamsIncorrect:
            paramsIncorrect = true;
            break;
        case ShiftAlreadyOpenForAnotherOperator:
            shiftOpenForOtherOperator = true;
            operatorName = parDesc;
            break;
        // This reason sets two flags. getMessage tests shiftOpenAtPos first, so the message
        // shows the open-shift text followed by posName.
        case ShiftAlreadyOpenInAnotherLocation:
            shiftOpenAtPos = true;
            loggedInElsewhere = true;
            posName = parDesc;
            break;
        // ShiftClosedCannotReopen and ShiftClearedCannotReopen both set shiftSettled, so they
        // produce the same message.
        case ShiftClosedCannotReopen:
            shiftSettled = true;
            break;
        case OfflineCashierCannotLoginWhenPosOnline:
            offlineOnlineConflict = true;
            break;
        case OfflineCashierCannotOpenShiftOnThisPos:
            offlineCannotOpenHere = true;
            posNameForOffline = parDesc;
            break;
        case OnlyOfflineCashierAllowedWhenPosOffline:
            onlyOfflineAllowed = true;
            break;
        case ShiftClearedCannotReopen:
            shiftSettled = true;
            break;
        // Each of the four fiscal-printer reasons sets its own flag and maps to its own bundle
        // key.
        case FiscalPrinterNotSupportedAdditionalDiscountLinesPCL:
            fiscalPclFlag = true;
            break;
        case FiscalPrinterNotSupportedAdditionalDiscountLinesMPL:
            fiscalMplFlag = true;
            break;
        case FiscalPrinterNotSupportedAdditionalDiscountLinesLP:
            fiscalLpFlag = true;
            break;
        case FiscalPrinterNotSupportedAdditionalDiscountLinesX:
            fiscalXFlag = true;
            break;
        // No constant of the shown enum reaches this branch; it would leave every flag false.
        default:
            break;
        }
    }

    @Override
    public String getMessage() {
        // Flags are tested in this order and the first true one wins, which decides the text when
        // a reason sets two flags.
        if (paramsIncorrect){
            return Messages.getBundle().getString("EOperatorLoginException.Blad_logowania_dane_niepoprawne");
        }
        if (loginCancelled){
            return Messages.getBundle().getString("EOperatorLoginException.Zrezygnowano_z_logowania");
        }
        if (shiftOpenForOtherOperator) {
            // The stored name is concatenated directly after the bundle text, so any separator has
            // to come from the bundle string.
            return Messages.getBundle().getString("EOperatorLoginException.Zmiana_juz_otwarta_dla_operatora") + operatorName;
        }
        if (shiftOpenAtPos) {
            return Messages.getBundle().getString("EOperatorLoginException.Kasjer_ma_otwarta_zmiane_na_stanowisku") + posName;
        }
        if (shiftClosedElsewhere) {
            return Messages.getBundle().getString("EOperatorLoginException.Kasjer_ma_zamknieta_zmiane_na_stanowisku") + shiftLocation;
        }
        if (shiftSettled) {
            return Messages.getBundle().getString("EOperatorLoginException.Kasjer_ma_juz_rozliczona_zmiane_nie_mozna_sie_zalogowac");
        }
        if (loggedInElsewhere) {
            return Messages.getBundle().getString("EOperatorLoginException.Kasjer_jest_juz_zalogowany_na_innym_stanowisku") + elsewhereLocation;
        }
        if (offlineOnlineConflict) {
            return Messages.getBundle().getString("EOperatorLoginException.Kasjer_offline_nie_moze_otworzyc_zmiany_gdy_kasa_nie_pracuje_w_trybie_offline");
        }
        if (offlineCannotOpenHere) {
            return Messages.getBundle().getString("EOperatorLoginException.Kasjer_offline_moze_otworzyc_zmiane_na_innym_stanowisku") + posNameForOffline;
        }
        if (onlyOfflineAllowed) {
            return Messages.getBundle().getString("EOperatorLoginException.Tylko_kasjer_offline_moze_otworzyc_zmiane_gdy_kasa_pracuje_w_trybie_offline");
        }
        if (fiscalPclFlag) {
            return Messages.getBundle().getString("EOperatorLoginException.Uwaga_skonfigurowana_drukaraka_fiskalna_przy_jednoczesnym_ustawieniu_PCL");
        }
        if (fiscalMplFlag) {
            return Messages.getBundle().getString("EOperatorLoginException.Uwaga_skonfigurowana_drukaraka_fiskalna_przy_jednoczesnym_ustawieniu_MPL");
        }
        if (fiscalLpFlag) {
            return Messages.getBundle().getString("EOperatorLoginException.Uwaga_skonfigurowana_drukaraka_fiskalna_przy_jednoczesnym_ustawieniu_LP");
        }
        if (fiscalXFlag) {
            return Messages.getBundle().getString("EOperatorLoginException.Uwaga_skonfigurowana_drukaraka_fiskalna_przy_jednoczesnym_ustawieniu_X");
        }
        // Every reason in the shown enum sets a flag tested above; this fallback returns the base
        // message, which is null because no constructor here passes one to super.
        return super.getMessage();
    }

    /**
     * Tests the flag set by LoginCancelled, so callers can branch on a cancel without comparing
     * message text.
     */
    public boolean isLoginCancelled(){
        return loginCancelled;
    }

}
