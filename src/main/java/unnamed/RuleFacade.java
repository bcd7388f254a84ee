/*
 * Gives public entry points that pass rule evaluation to the threshold, points, limited and
 * alternative calculators. runRule catches only ItemAccessException, while processRule and
 * processRuleAlt catch any Exception; all three log at SEVERE and return null. computeRuleResult
 * does not catch, so a rule with a zero threshold throws from it. checkRuleLimits decides whether
 * per-document limits still allow a rule.
 */
package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;

public class RuleFacade {

    /**
     * Oblicza rabat na podstawie progu wartości zakupów.
     *
     * @param rule Definicja reguły
     * @param basket Zawartość paragonu
     * @param basketValue Wartość brana pod uwagę
     * @param contextMode Kontekst obliczeń rabatu
     * @param ruleType rodzaj obliczeń
     * @return Obliczony rabat lub null gdy warunek zakupów nie został
     * spełniony
     */
    public static ThresholdResult computeRuleResult(DiscountRule rule, Basket basket, INumber basketValue, DiscountContext contextMode, DiscountMode2 ruleType) {
        return RuleCalculator.computeDiscount(rule, basket, basketValue, contextMode, ruleType);
    }

    /**
     * Reguła bonifikat punktowych
     *
     * @return Rabaty lub null w przypadku błędu
     */
    public static DiscountResult3 runRule(DiscountRule discountRule, DiscountContext contextHolder,
            Basket basket, DiscountFilter itemFilter, AppLogger logger) {
        try {
            return PointsDiscountCalculator.calculate(discountRule, contextHolder, basket, itemFilter, logger);
        } catch (ItemAccessException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }

    public static boolean isRuleApplicable(DiscountRule rule, AppLogger logger) {
        return LimitedRuleCalculator.isEligible(rule, logger);
    }

    public static DiscountResult3 processRule(DiscountRule rule, Basket basket,
            DiscountFilter itemFilter, boolean isRedemption,
            DiscountContext2 discountContext, AppLogger logger) {
        try {
            return LimitedRuleCalculator.calculate(rule, basket, itemFilter, isRedemption, discountContext, logger);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }

    public static boolean isRuleApplicableAlt(DiscountRule rule, AppLogger logger) {
        return RuleDiscountCalculator.isEligible(rule, logger);
    }

    public static DiscountResult3 processRuleAlt(DiscountRule rule, Basket basket,
            DiscountFilter itemFilter, boolean isRedemption,
            DiscountContext2 discountContext, AppLogger logger) {
        try {
            return RuleDiscountCalculator.calculate(rule, basket, itemFilter, isRedemption, discountContext, logger);
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Returns true (allowed) when there is no context or the basket has no document number. Limits
     * are only looked up when the rule has attribute 45 or 46, keyed by the category code parsed
     * as an integer, the document number and the redemption flag. A non-integer code makes
     * Integer.valueOf throw NumberFormatException, which is not caught here. A value or count
     * limit that is present but zero or negative blocks the rule; a null limit does not.
     */
    public static boolean checkRuleLimits(DiscountRule rule, Basket basket,
            DiscountFilter itemFilter, boolean isRedemption,
            DiscountContext2 discountContext, AppLogger logger) {
        if (discountContext == null) {
            return true;
        }
        if (basket == null || basket.getDocumentNumber() == null || basket.getDocumentNumber().isBlank()) {
            // bez dokumentu sprawdzanie nie jest potrzebne
            return true;
        }
        RuleAttribute atr45 = rule.getAttribute(45);
        RuleAttribute atr46 = rule.getAttribute(46);
        if (atr45 != null || atr46 != null) {
            RuleLimits limiters = discountContext.getLimits(Integer.valueOf(rule.getCategoryCode()).intValue(), basket.getDocumentNumber(), isRedemption);
            if (limiters.getValueLimit() != null && !limiters.getValueLimit().isPositive()) {
                return false;
            }
            if (limiters.getCountLimit() != null && !limiters.getCountLimit().isPositive()) {
                return false;
            }
        }
        return true;
    }
}
