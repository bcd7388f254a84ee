package unnamed;

/**
 * A promotion rule a discount scheme applies to a line.
 */
public interface PromotionRule {
}
