package unnamed;

/**
 * The tax rate of a loyalty transaction's position.
 */
public class TaxRecord {
}
