package unnamed;

/**
 * Where and how card payment slips (receipts) are printed: the slip printer handed to the card
 * service drivers and used for their second copies.
 */
public interface ReceiptData extends Printer {
}
