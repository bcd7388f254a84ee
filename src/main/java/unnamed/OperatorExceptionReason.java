package unnamed;

/**
 * Powody wyjątku dotyczącego parametrów operatora.
 */
public enum OperatorExceptionReason {

    /**
     * Each non-NONE constant needs a case in OperatorException.getMessage.
     */
    NONE,
    NUMBER_NOT_DEFINED,
    IDCARDCODE_NOT_DEFINED;
}
