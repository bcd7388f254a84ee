package unnamed;

/**
 * What a sale document is printed and issued in (the sale handler of the document printer).
 */
public interface SaleContext2 {
}
