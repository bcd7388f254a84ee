/*
 * Stages that a fuel sale payment goes through; they are held in FuelSaleDocument.status.
 */
package unnamed;

enum PaymentState{
    INITIALIZED,
    PAYMENT_SEND,
    PAYMENT_ACCEPTED,
    PAYMENT_ACCEPTED_DOCUMENT_ERROR,
    PAYMENT_ERROR,
    DOCUMENT_CLOSED,
    PAYMENT_REJECT_SEND;
}
