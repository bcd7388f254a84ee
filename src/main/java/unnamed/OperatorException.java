/*
 * Signals a missing operator parameter; getMessage maps the number or ID-card reason to its bundle
 * text, and NONE or any unlisted reason to an empty string.
 */
package unnamed;

/**
 * Wyjątek dotyczący zdefiniowania parametrów operatora.
 */
public class OperatorException extends Exception {

    private OperatorExceptionReason reason = OperatorExceptionReason.NONE;

    public OperatorException(OperatorExceptionReason reason){
        this.reason = reason;
    }

    @Override
    public String getMessage(){
        // A null reason makes this switch throw NullPointerException.
        switch (reason){
        case NUMBER_NOT_DEFINED:
            return Messages.getBundle().getString("EOperatorException.Numer_kasjera_nie_zostal_definiowany");
        case IDCARDCODE_NOT_DEFINED:
            return Messages.getBundle().getString("EOperatorException.Karta_identyfikacyjna_kasjera_nie_zostala_zdefiniowana");
        case NONE:
        default:
            return "";
        }
    }

}
