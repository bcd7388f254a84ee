package unnamed;

/**
 * The state of one discount calculation pass over a receipt.
 */
public class CalculationContext {
}
