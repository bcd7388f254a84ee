/*
 * Computes a points-based discount for a basket. It checks the rule's value threshold, splits
 * eligible lines by whether their price still equals the base price, and lets DiscountAllocator
 * spread the context's basket value over them. Each allocated line then becomes a DiscountLine3.
 * Next it either checks the needed points against the customer's available points or moves line
 * values a cent at a time until they sum to the basket value. Finally it assigns points to each
 * line and returns one discount group per line. Static fields hold the logger from the latest
 * calculate call and running totals that logDiscount adds to and logTotal prints and resets.
 */
package unnamed;

import java.util.ArrayList;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Obsługa rabatów punktowych.
 */
public class PointsDiscountCalculator {

    
    static AppLogger logger = null;
    static INumber totalDiscount = TNumbersFactory.createNumber(0);
    static INumber totalPointsDiscount = TNumbersFactory.createNumber(0);

    /**
     * Rozdysponowuje rabat punktowy pomiędzy kwalifikujące się linie koszyka.
     * Wyznacza rabaty liniowe, ale nie aplikuje ich do koszyka.
     * 
     * @param rule Reguła rabatu.
     * @param context Kontekst obliczeń.
     * @param basket Koszyk, do którego będzie aplikowany rabat.
     * @param lineFilter Filter pozycji kwalifikujących/rabatowanych. 
     * @param log Logger.
     * @return Wynik obliczeń albo null, gdy nie spełniono warunków udzielenia rabatu.
     * @throws ItemAccessException Błąd dostępu do pozycji koszyka.
     */
    static DiscountResult3 calculate(DiscountRule rule, DiscountContext context,
            Basket basket, DiscountFilter lineFilter, AppLogger log)
            throws ItemAccessException {

        PointsDiscountCalculator.logger = log;
        
        INumber basketConditionsValue = DiscountAllocator.sumMatchingValues(rule, basket,
                DiscountRateResolver.resolveRates(rule), false);
        // A null rule value skips the threshold; otherwise a basket whose matching value is below
        // it gets no discount.
        if (rule.getRuleValue() != null && basketConditionsValue.compareTo(rule.getRuleValue()) < 0) {
            return null;
        }
        INumber npc = TNumbersFactory.ZERO;
        // A missing or empty points condition leaves the value at zero, which later sends the
        // calculation to the correction loop instead of the available-points check.
        if (rule.getPointsCondition() != null && rule.getPointsCondition().length() > 0) {
            npc = parseNumber(rule.getPointsCondition());
        }
        ArrayList<AllocationItem> zero = new ArrayList<>();
        ArrayList<AllocationItem> non_zero = new ArrayList<>();
        AllocationItem allocationItem;
        for (int i_item = 0; i_item < basket.getItemCount(); i_item++) {
            // Cancelled, discount, returned and excluded lines are skipped, as are lines that are
            // not discountable or that the filter rejects.
            if (!basket.isCancelled(i_item) && !basket.isDiscountItem(i_item) && !basket.isReturned(i_item)) {
                if (!basket.isExcluded(i_item)) {
                    if (basket.isDiscountable(i_item) && lineFilter.accepts(i_item)) {
                        // Lines whose current price equals the base price go to zero and lines
                        // with a changed price go to non_zero; the allocator receives the two
                        // lists separately.
                        if (basket.getBasePrice(i_item).compareTo(basket.getPrice(i_item)) == 0) {
                            allocationItem = new AllocationItem(basket,
                                    lineFilter.accepts(i_item),
                                    i_item, rule.getRuleId());
                            zero.add(allocationItem);
                        } else {
                            allocationItem = new AllocationItem(basket,
                                    lineFilter.accepts(i_item),
                                    i_item, rule.getRuleId());
                            non_zero.add(allocationItem);
                        }
                    }
                }
            }
        }

        //rozdysponowanie na wszystkie pozycje
        ArrayList<AllocatedLine> allocatedLines
                = DiscountAllocator.allocateDiscount(zero, non_zero, context.getBasketValue(),
                        basket.getSettings(), true, basket.getOptions());
        // If nothing was allocated, no discount is given.
        if (allocatedLines.size() == 0) {
            return null;
        }
        ArrayList<DiscountLine3> res3ults = new ArrayList<>();
        INumber totalInit = TNumbersFactory.ZERO;
        for (AllocatedLine z : allocatedLines) {
            INumber netto = z.getValue();
            INumber qty = z.getQuantity();
            INumber totalNetto = netto.multiply(qty);
            // Example: a value of 2.50 at quantity 4 gives a line total of 10.00; these totals are
            // summed in totalInit and compared with the basket value below.
            totalNetto = totalNetto.round(2);
            // The line's starting value is the base price times quantity; its line value is the
            // discount allocated to it, the unit reduction times quantity.
            INumber totalDiscountNetto = z.getMaxValue().multiply(qty);
            totalDiscountNetto = totalDiscountNetto.round(2);
            DiscountLine3 dl
                    = new DiscountLine3(z.getItemIndex(),
                            qty,
                            totalDiscountNetto, z.getRuleId(), TNumbersFactory.createNumber(0));
            // The unit discount is (max value − price) × quantity, so it already covers the whole
            // quantity: (5.00 − 4.00) × 2 = 2.00. setLineValue then overrides the value derived
            // from the constructor's starting value.
            dl.setUnitDiscount((z.getMaxValue().subtract(z.getPrice())).multiply(qty));
            dl.setLineValue(totalNetto);
            res3ults.add(dl);
            totalInit = totalInit.add(totalNetto);
        }
        // The points check runs only when the points condition is positive, the document is a sale
        // and the allocated total differs from the basket value; every other case goes to the
        // correction loop.
        if (npc.isPositive() && !basket.isReturnDocument()
                && totalInit.compareTo(context.getBasketValue()) != 0) {
            INumber pointsForCurrentDocument = proportionalPoints(rule, totalInit);
            // If the discount needs more points than the customer has, the context flag is set and
            // no discount is given.
            if (pointsForCurrentDocument.compareTo(context.getAvailablePoints()) > 0) {
                context.setPointsExceeded(true);
                return null;
            }
        } else {
            if (totalInit.compareTo(context.getBasketValue()) != 0) {
                int c = 0;
                INumber diff = totalInit.subtract(context.getBasketValue());
                // Each pass walks the lines and moves one cent at a time. When the total is short,
                // a line whose unit discount stays above zero after losing 0.01 gives that cent to
                // its line value; when the total is over, any line takes a cent back. Example: a
                // total of 99.98 against 100.00 raises the first two eligible lines by 0.01 each
                // and stops.
                while (!diff.round(2).isZero()) {
                    for (DiscountLine3 z : res3ults) {
                        // Recomputing the difference for each line lets a pass stop as soon as the
                        // totals match.
                        diff = totalInit.subtract(context.getBasketValue());
                        if (diff.round(2).isZero()) {
                            break;
                        }
                        if (diff.isNegative()) {
                            if ((z.getUnitDiscount().subtract(TNumbersFactory.createNumber(0.01)).isPositive())) {
                                z.setUnitDiscount(z.getUnitDiscount().subtract(TNumbersFactory.createNumber(0.01)));
                                z.setLineValue(z.getLineValue().add(TNumbersFactory.createNumber(0.01)));
                                totalInit = totalInit.add(TNumbersFactory.createNumber(0.01));
                            }
                        } else {
                            z.setUnitDiscount(z.getUnitDiscount().add(TNumbersFactory.createNumber(0.01)));
                            z.setLineValue(z.getLineValue().subtract(TNumbersFactory.createNumber(0.01)));
                            totalInit = totalInit.subtract(TNumbersFactory.createNumber(0.01));
                        }
                    }
                    c++;
                    // At most 101 passes run; if no line can give up a cent, the totals stay
                    // unequal.
                    if (c > 100) { //zabezpieczenie
                        break;
                    }
                }
            }

        }

        // Total points are numerator × allocated total ÷ denominator, rounded according to the
        // rule mode.
        INumber totalPoints = calculateProportion(rule.getPointsNumerator(), rule.getPointsDenominator(), totalInit,
                rule.getMode());
        INumber totalPointsAllocated = TNumbersFactory.createNumber(0);
        for (int i = 0; i < res3ults.size(); i++) {
            DiscountLine3 dl = res3ults.get(i);
            INumber pointsForLine
                    = rule.getPointsNumerator().multiply(dl.getLineValue()).divide(rule.getPointsDenominator(),
                            4, RoundingMode.DOWN);
            // Every line except the last gets its proportional points truncated to four decimals,
            // and the last line gets the remainder, so the line points sum exactly to totalPoints.
            // Example: with a total of 7 and a first line of 3.3333, the last line receives
            // 3.6667.
            if (i == allocatedLines.size() - 1) {
                dl.setPointsValue(totalPoints.subtract(totalPointsAllocated));
            } else {
                dl.setPointsValue(pointsForLine);
                totalPointsAllocated = totalPointsAllocated.add(pointsForLine);
            }
        }
        ArrayList<DiscountGroup> groups
                = new ArrayList<>();
        ArrayList<Discount3> discounts = new ArrayList<>();
        for (DiscountLine3 dl : res3ults) {
            // The line's discount is the value allocated to it.
            DiscountValue2 value = DiscountFactory.create(
                    DiscountType.VALUE, dl.getLineValue());
            DiscountEntry entry = new DiscountEntry(dl.getLineIndex(),
                    dl.getQuantity(), rule.getRuleId(), dl.ruleId);
            ArrayList<DiscountEntry> discountEntries = new ArrayList<>();
            discountEntries.add(entry);
            final DiscountGroup discountGroup = new DiscountGroup(value, discountEntries, dl.getPointsValue());
            groups.add(discountGroup);
        }
        DiscountResult3 discountResult
                = new DiscountResult3(groups,
                        discounts, 1, 0, totalPoints);

        // The allocated total and the awarded points are written to the context only on this
        // successful path.
        context.setAllocatedValue(totalInit);
        context.setAwardedPoints(totalPoints);
        return discountResult;
    }
    
    public static void logDiscount(Basket basket, AllocatedLine z, INumber totalDiscount, INumber pointsDiscount) throws ItemAccessException {
        // If calculate has not set a logger, nothing is logged and the totals are not accumulated.
        if (logger!=null) {
            logger.log(Level.INFO, "Numer pozycji: "+z.getItemIndex()+", produkt: "+basket.getProductName(z.getItemIndex())+", kod: "+basket.getProductCode(z.getItemIndex())+", ilość: "+basket.getQuantity(z.getItemIndex()).toStringFormatted("0.000")+" - udzielono rabat z reguły rabat za punkty - wartość rabatu w pozycji: "+totalDiscount.toStringFormatted("0.00")+", wartość punktowa rabatu: "+pointsDiscount);
            PointsDiscountCalculator.totalDiscount = PointsDiscountCalculator.totalDiscount.add(totalDiscount);
            totalPointsDiscount = totalPointsDiscount.add(pointsDiscount);
        }
    }

    public static void logTotal() {
        // Totals are reset only after being logged, so they build up across calls until logTotal
        // runs with a logger present.
        if (logger!=null) {
            logger.log(Level.INFO, "Całkowita wartość rabatu udzielonego z reguły rabat za punkty: "+ totalDiscount.toStringFormatted("0.00")+" wartość punktowa rabatu: "+totalPointsDiscount);
            PointsDiscountCalculator.totalDiscount = TNumbersFactory.createNumber(0);
            totalPointsDiscount = TNumbersFactory.createNumber(0);
        }
    }
    
    private static INumber calculateProportion(INumber rNum, INumber rDenum,
            INumber value, int type_of_rounding) {
        INumber intermediate = rNum.multiply(value);
        // Mode 1 rounds up and mode 0 rounds down to whole points; mode 2 and any unknown mode use
        // divideStd with no decimals, and mode 3 keeps four. Example: 1 × 55 ÷ 10 = 5.5 gives 6 in
        // mode 1 and 5 in mode 0.
        switch (type_of_rounding) {
            case 1:
                return intermediate.divide(rDenum, 0, RoundingMode.UP);
            case 0:
                return intermediate.divide(rDenum, 0, RoundingMode.DOWN);
            case 2:
                return intermediate.divideStd(rDenum, 0);
            case 3:
                return intermediate.divideStd(rDenum, 4);
            default:
                return intermediate.divideStd(rDenum, 0);
        }
    }

    /**
     * A NumberFormatException from the first token is not caught and reaches the caller.
     */
    private static INumber parseNumber(String numberString) {
        try {
            return TNumbersFactory.createNumber(numberString);
        } catch (NumberFormatException ex) {
            // liczba bez dopisków po pierwszej spacji
            String firstToken
                    = numberString.split(" ")[0];
            return TNumbersFactory.createNumber(firstToken);
        }
    }

    public static INumber proportionalPoints(DiscountRule rule, INumber basketConditionsValueWithoutDiscountTpz) {
        // The result is truncated to four decimals; numerator 1, denominator 10 and value 55.55
        // give 5.5550.
        return rule.getPointsNumerator().multiply(basketConditionsValueWithoutDiscountTpz).divide(rule.getPointsDenominator(), 4, RoundingMode.DOWN);
    }

}
