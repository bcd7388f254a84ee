package unnamed;

/**
 * The discount rules a loyalty system applies.
 */
public interface RuleSet {
}
