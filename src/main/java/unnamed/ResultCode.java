/*
 * Fixed set of operation outcome codes: OK, twelve specific codes and a catch-all OTHER.
 */
package unnamed;

public enum ResultCode {
    OK,
    UNKNOWN_OPERATION,
    PROTOCOL_ERROR,
    INTERNAL_ERROR,
    NO_CODE,
    NO_PRODUCT_TYPE,
    REVERTED,
    NO_TRANSACTION,
    MISSING_AMOUNT,
    OPERATION_NOT_ALLOWED,
    LIMIT_EXCEEDED,
    TIME_LIMIT_EXCEEDED,
    TRANS_LIMIT_EXCEEDED,
    OTHER
}
