package unnamed;

/**
 * A set meal (food set) offered while a product is sold.
 */
public interface FoodSet {
}
