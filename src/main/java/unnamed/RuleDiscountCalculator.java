/*
 * Builds discounts for a rule that is limited by a points budget. calculate gathers qualifying
 * basket lines, and calculateRule works through them until the points left for this rule and
 * customer run out. Depending on the rule mode and the budget, each line gets either a percentage
 * discount or a value discount worth a computed number of points. A value discount is allocated
 * onto its single line by DiscountAllocator. buildResult wraps every candidate in its own discount
 * group.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Obliczanie rabatów z reguły rabatu od ilości towarów.
 */
public class RuleDiscountCalculator {

    public static boolean enabled=false;
    
    /**
     * Weryfikuje, czy reguła spełnia wymagania, aby liczony był rabat z takiej reguły. Odrzuca reguły, 
     * które nie mają ustawionego limitu punktów lub wartości reguły.
     * @param rule Reguła do weryfikacji.
     * @return true - w przypadku spełnienia warunków.
     */
    static boolean isEligible(DiscountRule rule, AppLogger log) {
        // A rule needs both a points limit and a rule value, and calculateRule relies on both
        // being set.
        if ((rule.getPointsLimit()==null) || (rule.getRuleValue()==null) ) {
            return false;
        }
        return true;
    }
    
    static DiscountResult3 calculate(DiscountRule rule, Basket basket, DiscountFilter itemsFilter, boolean liability, DiscountContext2 allocationContext, AppLogger log) throws ItemAccessException {

        // pozyskanie danych o udzielanych rabatach
        DiscountRateInfo rateInfo = DiscountRateResolver.resolveRateInfo(rule, true);

        // zebranie pozycji koszyka kwalifikujących się do rabatu
        ArrayList<LineItem> linesFromBasket
                = DiscountAllocator.collectItemsByFilter(rule, basket, itemsFilter, rule.isUseCodes(), rateInfo);

        return calculateRule(rule, basket, linesFromBasket, itemsFilter, allocationContext, liability);

    }

    private static DiscountResult3 calculateRule(DiscountRule rule, Basket basket,
            ArrayList<LineItem> lines,
            DiscountFilter itemsFilter, DiscountContext2 allocationContext,
            boolean liability)
            throws ItemAccessException {

        Integer allowedPerLine = Integer.valueOf(0);

        CandidateSet handledLines = new CandidateSet(basket.getSettings(), lines, basket.getItemCount());

        // If no lines qualify, no discount is given.
        if (handledLines.getLines().size() == 0) {
            return null;
        }

        // pozyskanie wykorzystanego limitu punktów
        PointsLimit pointsLimit = allocationContext.getPointsLimit(Integer.valueOf(rule.getId()).intValue(), basket.getCustomerId(), liability);

        // The budget is the rule's limit minus the points already used for this rule, customer and
        // liability flag.
        INumber pointsLeft = rule.getPointsLimit().subtract(pointsLimit.getUsedPoints());
        // A null calculation mode is passed on as an empty string.
        String calcmode = rule.getCalcMode() != null ? rule.getCalcMode() : "";

        List<PointsDiscountItem> lineCandidates = new ArrayList<>();
        List<RateDiscountItem> valueRateCandidates = new ArrayList<>();

        INumber totalPoints = TNumbersFactory.ZERO;
        INumber totalDiscountNetto = TNumbersFactory.ZERO;

        // w trybie 0 rabat procentowy tylko wtedy, gdy suma rabatów nie przekracza pozostałych punktów
        boolean useRate = true;
        // Mode 0 treats the rule value as a percentage: 15 becomes 0.15, so price 20.00 at
        // quantity 2 costs 6.00. Once the running sum over the lines exceeds the budget, no line
        // gets a rate, and mode 0 falls through to the value branch, which is capped by points.
        if (rule.getMode() == 0) {
            INumber sum = TNumbersFactory.createNumber(0);
            for (LineItem x : lines) {
                INumber ruleVal = rule.getRuleValue().moveDecimalPoint(-2);
                sum = sum.add(basket.getPrice(x.lineNo).multiply(ruleVal).multiply(x.quantity));
                if (sum.compareTo(pointsLeft) > 0) {
                    useRate = false;
                    break;
                }
            }
        }

        for (LineItem x : lines) {
            // Rate candidates do not reduce pointsLeft, so only value candidates can use up the
            // budget and stop the loop.
            if (!pointsLeft.isPositive()) {
                break;
            }
            int index = x.lineNo;
            INumber rule_value = rule.getRuleValue();
            INumber qty = x.quantity;

            // Any mode other than 1 and 2 gives a percentage discount while useRate holds; useRate
            // is only cleared in mode 0, so the value branch runs only for modes 0, 1 and 2.
            if ((rule.getMode() != 1) && (rule.getMode() != 2) && useRate) {
                // rabat procentowy na pozycję
                DiscountValue2 discountValue = DiscountFactory.create(DiscountType.RATE, rule_value);
                Discount2 discount = DiscountBuilder.build(rule.getName(), TNumbersFactory.ZERO, discountValue, calcmode, EntryType.DISCOUNTED, RuleCategory.Regula_RabatOdIlosciTow, rule.getRuleId());
                RateDiscountItem rdFI = new RateDiscountItem(index, discount, qty);
                valueRateCandidates.add(rdFI);
            } else {
                INumber pointsForPosition = TNumbersFactory.ZERO;
                if (rule.getMode() == 1) {
                    // Mode 1 charges the rule value per unit: 3 × quantity 2 = 6 points.
                    pointsForPosition = rule_value.multiply(qty);
                } else if (rule.getMode() == 2) {
                    // Mode 2 charges the price minus the rule value per unit: (12 − 9) × 2 = 6.
                    pointsForPosition = (basket.getPrice(index).subtract(rule_value)).multiply(qty);
                } else if (rule.getMode() == 0) {
                    INumber ruleVal = rule.getRuleValue().moveDecimalPoint(-2);
                    pointsForPosition = basket.getPrice(index).multiply(ruleVal).multiply(qty);
                }
                // In mode 2, a rule value at or above the price gives zero or less, and the line
                // is skipped.
                if (pointsForPosition.isNegative() || pointsForPosition.isZero()) {
                    continue;
                }

                // Capping uses up the budget: with 4 points left and 6 needed, the line gets 4 and
                // pointsLeft becomes zero, which ends the loop at the next line.
                if (pointsForPosition.compareTo(pointsLeft) > 0) {
                    pointsForPosition = TNumbersFactory.createNumber(pointsLeft);
                    pointsLeft = TNumbersFactory.ZERO;
                } else {
                    pointsLeft = pointsLeft.subtract(pointsForPosition);
                }

                totalPoints = totalPoints.add(pointsForPosition);
                ArrayList<AllocationItem> packagesToAllocate = new ArrayList<>();
                LineItem lei = handledLines.getLine(index);
                packagesToAllocate.add(new AllocationItem(lei.quantity, lei.netPrice, lei.netValue, lei.netPrice, lei.grossPrice, index, lei.lineId, rule.getRuleId()));
                // The line's points are allocated as a discount onto that one line alone, and the
                // first allocated line holds the result.
                ArrayList<AllocatedLine> xx = DiscountAllocator.allocateDiscount(packagesToAllocate,
                        new ArrayList<AllocationItem>(),
                        pointsForPosition, basket.getSettings(), true, basket.getOptions());
                AllocatedLine single = xx.get(0);
                totalDiscountNetto = totalDiscountNetto.add(single.getTotal());
                PointsDiscountItem pdFI = new PointsDiscountItem(single, pointsForPosition, qty);
                lineCandidates.add(pdFI);
            }
        }
        Integer priority = Integer.valueOf(1);
        // If no line has a positive value and there is no rate candidate, no discount is given.
        if ((lineCandidates.size() == 0) && (valueRateCandidates.size() == 0)) {
            return null;
        }
        return buildResult(rule, lineCandidates, valueRateCandidates, handledLines, priority.intValue());
    }

    public static DiscountResult3 buildResult(DiscountRule rule, List<PointsDiscountItem> candidates, List<RateDiscountItem> rates, CandidateSet handledLines, int priority) {
        ArrayList<DiscountGroup> groups = new ArrayList<>();
        ArrayList<Discount3> discounts = new ArrayList<>();
        for (PointsDiscountItem single : candidates) {
            // Value discounts are truncated to two decimals, so 4.567 points become 4.56, and the
            // truncated figure is stored back on the candidate.
            single.points = single.points.round(2, RoundingMode.DOWN);
            DiscountValue2 discountValue = DiscountFactory.create(DiscountType.VALUE, single.points);
            DiscountEntry entry = new DiscountEntry(single.line.getItemIndex(), single.quantity, rule.getRuleId(), handledLines.getRuleId(single.line.getItemIndex()));
            ArrayList<DiscountEntry> discountEntries = new ArrayList<>();
            discountEntries.add(entry);
            final DiscountGroup discountGroup = new DiscountGroup(discountValue, discountEntries);
            // When the allocated line covers more units than the candidate's quantity, compared at
            // four decimals, the group is limited to that quantity.
            if (single.line.getQuantity().round(4).compareTo(single.quantity.round(4)) > 0) {
                discountGroup.setQuantityLimit(single.quantity);
            }

            groups.add(discountGroup);
        }
        for (RateDiscountItem single : rates) {
            // Rate groups reuse the rate held in the discount built in calculateRule.
            DiscountValue2 discountValue = DiscountFactory.create(DiscountType.RATE, single.discount.getValue().getValue());
            DiscountEntry entry = new DiscountEntry(single.index, single.quantity, rule.getRuleId(), handledLines.getRuleId(single.index));
            ArrayList<DiscountEntry> discountEntries = new ArrayList<>();
            discountEntries.add(entry);
            groups.add(new DiscountGroup(discountValue, discountEntries));
        }
        return new DiscountResult3(groups, discounts, priority, 0);
    }
    
}
