package unnamed;

/**
 * A message a loyalty system is given to handle during a sale.
 */
public interface Notice {
}
