package unnamed;

/**
 * What a receipt is printed in on the fiscal printer (printer session and settings).
 */
public interface ReceiptContext2 {
}
