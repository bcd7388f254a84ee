/*
 * Reports why editing an operator failed and turns that reason into a localized message. The
 * reason picks a bundle key in getMessage; NONE or an unlisted reason gives an empty string. A
 * cause can be attached, but its text never reaches getMessage.
 */
package unnamed;

public class OperatorEditingException extends Exception {

    private OperatorEditingReason reason = OperatorEditingReason.NONE;
    private String message = null;

    public OperatorEditingException(OperatorEditingReason reason){
        this.reason = reason;
    }

    /**
     * The cause stays available through getCause and stack traces; the message the base class
     * derives from it is hidden by the override below.
     */
    public OperatorEditingException(OperatorEditingReason reason, Throwable throwable){
        super(throwable);
        this.reason = reason;
    }

    @Override
    public String getMessage(){
        if (message!=null) return message;
        
        // A null reason makes this switch throw NullPointerException.
        switch (reason){
        case NAME_MUST_BE_PRESENT: return Messages.getBundle().getString("EOperatorEditingException.Nazwa_operatora_musi_byc_przypisana");
        case DB_SAVE_ERROR: return Messages.getBundle().getString("EOperatorEditingException.Blad_podczas_zapisu_do_bazy");
        case OPERATOR_LIST_IS_READ_ONLY: return Messages.getBundle().getString("EOperatorEditingException.Lista_operatorow_nie_moze_byc_modyfikowana");
        case OPERATOR_IS_READ_ONLY: return Messages.getBundle().getString("EOperatorEditingException.Ten_operator_nie_moze_byc_modyfikowany");
        case NO_OPERATOR_IS_SELECTED: return Messages.getBundle().getString("EOperatorEditingException.Zaden_operator_nie_zostal_wybrany");
        case DB_DELETE_ERROR: return Messages.getBundle().getString("EOperatorEditingException.Blad_podczas_usuwania_operatora");
        case OPERATOR_NAME_READ_ERROR: return Messages.getBundle().getString("EOperatorEditingException.Blad_podczas_odczytu_identyfikatora_operatora");
        case OPERATOR_MANAGER_MUST_BE_SET: return Messages.getBundle().getString("EOperatorEditingException.Operator_menadzer_nie_moze_byc_null");
        // NONE shares the default branch, so an exception built with NONE reports an empty message
        // rather than null.
        case NONE:
        default:
            return "";
        }
    }

}
