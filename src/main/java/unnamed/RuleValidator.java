/*
 * Accepts a rule only when it has a threshold, at least one target and a supported mode; mode 3
 * also needs a non-zero threshold.
 */
package unnamed;

import java.util.logging.Level;

public class RuleValidator {

    static boolean validateRule(DiscountRule rule, AppLogger logger) {

        if (rule.getThreshold() == null) {
            return false;
        }

        // This is the only rejection that is logged, as a warning naming the rule header; the
        // others return false silently.
        if (rule.getTargets().size() == 0) {
            logger.logMessage(Level.WARNING, "Brak zdefiniowanych towarów dla reguły o id: " + rule.getHeader());
            return false;
        }

        // Modes -1, 0 and 1 pass without further checks and 3 passes only with a non-zero
        // threshold; any other mode is rejected.
        switch (rule.getMode()) {
            case -1:
            case 0:
            case 1:
                break;
            case 3:
                if (rule.getThreshold().isZero()) {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }


}
