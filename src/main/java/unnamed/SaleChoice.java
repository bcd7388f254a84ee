package unnamed;

/**
 * One choice offered to the cashier among a product's sub-items.
 */
public interface SaleChoice {
}
