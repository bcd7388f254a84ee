package unnamed;

/**
 * Names of the rule kinds for messages.
 */
public class RuleKinds {

	/** The kind's name split into words, e.g. Regula_KuponPunktowy gives "Regula Kupon Punktowy". */
	public static String displayName(RuleCategory category) {
		return category.name().replace('_', ' ').replaceAll("([a-z])([A-Z])", "$1 $2");
	}
}
