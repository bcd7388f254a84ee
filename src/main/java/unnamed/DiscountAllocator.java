/*
 * Splits a receipt-level discount across receipt lines and gathers the data that step needs.
 * allocateDiscount first reserves a floor price on each enabled AllocationItem and spreads the
 * discount in proportion to line value. Any cent-level remainder is then pushed onto the resulting
 * AllocatedLine objects and, if still unspent, onto the second input list. The collect* methods
 * scan a Basket by index, apply different skip rules and build LineItem snapshots; toDiscountLines
 * turns those into AllocationItems. The sum* helpers total values, toStyledText turns tagged print
 * text into StyledText rows, and isActiveFor checks a rule's date windows and weekdays.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Klasa odpowiedzialna za alokacje rabatu na pozycje.
 */
public class DiscountAllocator {

    /**
     * Returns one AllocatedLine per enabled line reached in the proportional pass, plus any extras
     * created from lines2 in the last remainder pass. A zero discount returns an empty list.
     * lines2 is sorted in place when that last pass runs, so the caller's list order changes.
     */
    public static ArrayList allocateDiscount(ArrayList lines, ArrayList lines2, INumber discountAmount, DiscountMode2 discountMode, boolean divideByInitialValue, boolean allowNegativePrice) {
        ArrayList allocatedLines = new ArrayList();
        INumber maxAllocation = TNumbersFactory.ZERO;
        INumber orderAmount = TNumbersFactory.ZERO;
        INumber rate = TNumbersFactory.ZERO;
        INumber diff = TNumbersFactory.createNumber("0.01");
        // First pass: orderAmount sums line amounts, and maxAllocation sums the floor unit price
        // times quantity, which is the value that must stay on the lines. Disabled lines count
        // toward neither.
        for (Iterator it = lines.iterator(); it.hasNext(); ) {
            AllocationItem line = (AllocationItem) it.next();
            if (!line.enabled) {
                continue;
            }
            INumber price = TNumbersFactory.ZERO;
            // The floor is the line's own minPrice only when negative prices are allowed and
            // minPrice is set and non-zero; otherwise it is 0.01 per unit.
            if (line.minPrice == null || line.minPrice.isZero() || !allowNegativePrice) {
                price = TNumbersFactory.createNumber(diff);
            }
            else {
                price = line.minPrice;
            }
            orderAmount = orderAmount.add(line.amount);
            maxAllocation = maxAllocation.add(price.multiply(line.quantity));
        }
        // A negative discount raises prices, so no floor value needs to be reserved.
        if (discountAmount.isNegative()) maxAllocation = TNumbersFactory.ZERO;

        if (allowNegativePrice) {
            // The discount is capped so the reserve survives. Example: orderAmount 10.00 and two
            // units at the 0.01 floor give a reserve of 0.02, so a requested 12.00 becomes 9.98.
            if (discountAmount.compareTo(orderAmount.subtract(maxAllocation)) > 0) {
                discountAmount = orderAmount.subtract(maxAllocation);
            }
        }
        INumber allocatedAmount = TNumbersFactory.ZERO;

        // The rate has 6 decimals and stays zero if the discount is zero or the base is not
        // positive. Example: discount 5.00, order 100.00, reserve 0.00 gives 0.050000. With
        // divideByInitialValue the base excludes the reserve.
        if (divideByInitialValue) {
            if (!discountAmount.isZero() && orderAmount.compareTo(maxAllocation) > 0) {
                rate = discountAmount.divideStd(orderAmount.subtract(maxAllocation), 6);
            }
        } else if (!divideByInitialValue) {
            if (!discountAmount.isZero() && !orderAmount.isZero()) {
                rate = discountAmount.divideStd(orderAmount, 6);
            }
        }
        if (!discountAmount.isZero()) {
            for (Iterator it = lines.iterator(); it.hasNext(); ) {
                AllocationItem line = (AllocationItem) it.next();
                if (!line.enabled) {
                    continue;
                }
                // Stops once the running total exactly equals the target, so lines after that
                // point get no AllocatedLine.
                if (allocatedAmount.compareTo(discountAmount) == 0) {
                    break;
                }
                INumber allocation = TNumbersFactory.ZERO;
                INumber quantity = line.quantity;

                INumber price = line.price;
                // The line value is recomputed from netPrice, not taken from line.amount, and is
                // rounded to cents before the rate is applied.
                INumber value = line.netPrice.multiply(quantity).round(2);
                // Sprawdź cenę minimalną
                INumber min = null;
                if (line.minPrice == null || line.minPrice.isZero() || !allowNegativePrice) {
                    min = TNumbersFactory.createNumber(diff);
                }
                else {
                    min = line.minPrice;
                }
                INumber minValue = min.multiply(quantity).round(2);
                // Mirrors the first pass: for a negative discount the whole line value is subject
                // to the rate.
                if (discountAmount.isNegative()) {
                    minValue = TNumbersFactory.ZERO;
                }
                // rest is the line's share of the discount before it is split per unit. Example:
                // rate 0.05, value 20.00, minValue 0.02 gives 0.999.
                INumber rest = rate.multiply(value.subtract(minValue));
                // Turns the line share into a per-unit discount. The ALWAYS modes cut to 2
                // decimals, rounding down or up. The three STANDARD modes divide to 4 decimals and
                // are rounded later. Any other mode leaves the allocation at zero.
                switch (discountMode) {
                    case VDPR_ALWAYS_DOWN: {
                        allocation = rest.divide(quantity, 2, RoundingMode.DOWN);
                        break;
                    }
                    case VDPR_ALWAYS_UP: {
                        allocation = rest.divide(quantity, 2, RoundingMode.UP);
                        break;
                    }
                    case VDPR_STANDARD:
                    case VDPR_STANDARD_WITH_SPLIT_ITEMS:
                    case VDPR_STANDARD_WITH_SPLIT_ITEMS_ONLY_INTEGRAL: {
                        allocation = rest.divideStd(quantity, 4);
                        break;
                    }
                    default: {
                        break;
                    }

                }
                rest.round(2);
                // Keeps the new unit price (price minus allocation) at or above the floor by
                // shrinking the allocation to price minus floor.
                if (price.subtract(allocation).compareTo(min) < 0) {
                    allocation = price.subtract(min);
                }
                // A positive allocation may never consume the whole unit price, so one cent is
                // kept.
                if (allocation.compareTo(price) >= 0 && allocation.isPositive()) {
                    allocation = price.subtract(TNumbersFactory.createNumber(0.01));
                }
                // Sprawdź, czy nowa cena nie jest mniejsza niż 0,01
                rest = price.subtract(allocation).round(2);
                // Bagatelne remanenty
                if (quantity.compareTo(TNumbersFactory.ONE) < 0) {
                    // For quantities below one, a remaining line value under one cent is lifted.
                    // The per-unit discount becomes price minus 0.005/quantity rounded up to
                    // cents. Example: quantity 0.25 leaves a unit price of 0.02.
                    if (rest.multiply(quantity).round(2).compareTo(TNumbersFactory.createNumber("0.01")) < 0) {
                        allocation = price.subtract(TNumbersFactory.createNumber("0.005").divide(quantity, 2, RoundingMode.UP));
                    }
                }
                // Only this cent-rounded per-unit discount is stored and counted, so the 4-decimal
                // STANDARD result is rounded here.
                INumber percentFactorPrice = allocation.round(2);


                // The amount counted is the drop in rounded line value, not per-unit discount
                // times quantity. Example: price 3.33, quantity 3 and discount 0.67 give 9.99
                // minus 7.98, so 2.01 is added.
                allocatedAmount = allocatedAmount.add(price.multiply(quantity).round(2).subtract(price.subtract(percentFactorPrice).multiply(quantity).round(2)));
                AllocatedLine allocatedLine = new AllocatedLine(line.lineNo, percentFactorPrice, price, quantity, line.amount, line.price, line.lineId);

                allocatedLines.add(allocatedLine);
            }
        }

        // alokacja reszty jesli procentowanie daje wyniki poza rezerwa
        if (!discountAmount.isZero()) {
            // jezeli to nie to szukaj reszty do poprawki, wypelnij poziomy do maksimum
            INumber remaining = discountAmount.subtract(allocatedAmount);
            // The remainder comes from rounding and clamping. Positive means some discount is
            // still unassigned; negative means too much was assigned.
            if (!remaining.isZero()) {

                // Sorting by getMaxValue ascending means the lowest-valued lines absorb the
                // remainder first.
                Collections.sort(allocatedLines, new LineValueComparator());
                for (int i = 0; i < allocatedLines.size(); i++) {
                    AllocatedLine allocatedLine = (AllocatedLine) allocatedLines.get(i);
                    if (allocatedLine.isAdjustable()) {
                        // Lines whose gap between max value and current value rounds to exactly
                        // 0.01 are already at their limit and are skipped.
                        if (allocatedLine.getMaxValue().subtract(allocatedLine.getValue()).round(2).compareTo(diff) != 0) {
                            if (remaining.isPositive()) {
                                INumber maxValue = allocatedLine.maxValue;
                                // If the gap minus one cent covers the remainder, the line takes
                                // all of it and the pass ends. Otherwise the value is raised to
                                // one cent below the maximum, only the increase is deducted, and
                                // the next line is tried.
                                if (maxValue.subtract(allocatedLine.getValue()).subtract(diff).compareTo(remaining) >= 0) {
                                    allocatedLine.setValue(allocatedLine.getValue().add(remaining));
                                    remaining = TNumbersFactory.ZERO;
                                    break;
                                }
                                else {
                                    INumber oldValue = allocatedLine.getValue();
                                    INumber newValue = maxValue.subtract(diff);
                                    allocatedLine.setValue(newValue);
                                    remaining = remaining.subtract(newValue.subtract(oldValue));
                                }
                            }
                            else if (remaining.isNegative()) {
                                INumber oldValue = allocatedLine.getValue();
                                INumber newValue = allocatedLine.getValue();
                                // For an over-allocation, the value is reduced by the excess if it
                                // is large enough. Otherwise the line is zeroed, its value is
                                // returned to remaining, and later lines continue.
                                if (newValue.abs().compareTo(remaining.abs()) >= 0) {
                                    allocatedLine.setValue(newValue.subtract(remaining.abs()));
                                    remaining = TNumbersFactory.ZERO;
                                    break;
                                }
                                else {
                                    remaining = remaining.add(newValue.abs());
                                    allocatedLine.setValue(TNumbersFactory.ZERO);
                                }
                            }
                            if (remaining.isZero()) break;
                        }
                    }
                }

                // Second pass for a positive remainder. It adds whole cents per unit to lines with
                // quantity of at least one. A cent per unit costs quantity times 0.01 in total,
                // and headroom is total minus value times quantity.
                if (remaining.isPositive()) {
                    for (int i = 0; i < allocatedLines.size(); i++) {
                        AllocatedLine allocatedLine = (AllocatedLine) allocatedLines.get(i);
                        INumber quantity = allocatedLine.getQuantity();
                        if (quantity.compareTo(TNumbersFactory.ONE) < 0) {
                            continue;
                        }
                        if (allocatedLine.getMaxValue().subtract(allocatedLine.getValue()).compareTo(diff) == 0) {
                            continue;
                        }
                        INumber ltotal = allocatedLine.getValue().multiply(quantity);
                        INumber total = allocatedLine.total;
                        INumber total_diff = total.subtract(ltotal);
                        INumber totalDiffAmount = quantity.multiply(diff);
                        if (totalDiffAmount.compareTo(remaining) <= 0) {
                            if (total_diff.compareTo(totalDiffAmount) <= 0) {
                                continue;
                            }
                            // Both counts use the quotient part returned by divideAndRemainder.
                            // Example: quantity 3 costs 0.03 per step. A remainder of 0.07 fits 2
                            // steps and headroom 0.50 fits 16, so 0.02 per unit is added and 0.06
                            // deducted, leaving 0.01.
                            INumber totalDiffMaxAmount = total_diff.divideAndRemainder(totalDiffAmount)[0];
                            INumber remainFit = remaining.divideAndRemainder(totalDiffAmount)[0];
                            if (totalDiffMaxAmount.compareTo(remainFit) < 0) {
                                remainFit = totalDiffMaxAmount;
                            }
                            INumber diffSpace = remainFit.multiply(diff);
                            INumber totalDiffSpace = diffSpace.multiply(quantity);
                            if (total_diff.compareTo(totalDiffSpace) <= 0) {
                                continue;
                            }
                            allocatedLine.setValue(allocatedLine.getValue().add(diffSpace));
                            remaining = remaining.subtract(totalDiffSpace);
                            if (remaining.isZero()) break;
                        }
                    }
                }
                if (remaining.isPositive()) {
                    // Last resort: put the rest on lines from the second list.
                    // AllocationItemComparator fixes the order, and each line used creates a new
                    // AllocatedLine.
                    Collections.sort(lines2, new AllocationItemComparator());
                    for (Iterator it = lines2.iterator(); it.hasNext(); ) {
                        AllocationItem line = (AllocationItem) it.next();
                        INumber quantity = line.quantity;
                        INumber value = line.netPrice;
                        INumber max = line.amount;

                        INumber localDiff = quantity.multiply(diff);

                        // A line is skipped if even one cent per unit would exceed the remainder,
                        // or if its net price cannot hold one such step.
                        if (localDiff.compareTo(remaining) > 0) {
                            continue;
                        }
                        if (value.compareTo(localDiff) <= 0) {
                            continue;
                        }

                        // The number of whole-cent-per-unit steps is the smaller of what the
                        // remainder allows and what netPrice allows.
                        INumber remainFit = remaining.divideAndRemainder(localDiff)[0];
                        INumber maxFit = value.divideAndRemainder(localDiff)[0];
                        if (maxFit.compareTo(remainFit) < 0) {
                            remainFit = maxFit;
                        }
                        INumber totalDiffSpace = remainFit.multiply(diff);
                        // A per-unit discount equal to the line amount is cut by one cent so the
                        // line keeps some value.
                        if (max.compareTo(totalDiffSpace) == 0) {
                            totalDiffSpace = totalDiffSpace.subtract(diff);
                        }
                        INumber totalDiffAmount = totalDiffSpace.multiply(quantity);
                        // Skips the line if the total this step would take exceeds its net price.
                        if (value.compareTo(totalDiffAmount) < 0) {
                            continue;
                        }

                        allocatedLines.add(new AllocatedLine(line.lineNo, totalDiffSpace, max, quantity, line.amount, line.price, line.lineId));
                        remaining = remaining.subtract(totalDiffAmount);

                        if (remaining.isZero()) break;
                    }
                }
            }
        }
        // The remainder may still be non-zero here when no line could absorb it.
        return allocatedLines;
    }

    /**
     * Maps each LineItem to an AllocationItem one to one and in the same order. The net price
     * fills two argument positions and the last argument is null.
     */
    public static ArrayList toDiscountLines(ArrayList modifiedDiscountLines) {
        ArrayList discountLines = new ArrayList();
        for (Iterator it = modifiedDiscountLines.iterator(); it.hasNext(); ) {
            LineItem item = (LineItem) it.next();
            AllocationItem line = new AllocationItem(item.quantity, item.netPrice, item.netValue, item.netPrice, item.grossPrice, item.lineNo, item.lineId, null);
            discountLines.add(line);
        }
        return discountLines;
    }

    /**
     * Sumuje wartosci pozycji pasujacych do filtra rabatu. Wartosc pozycji podzielonych
     * jest pomniejszana o wartosc zwrotow, o ile jej nie przekracza.
     */
    public static INumber sumMatchingValues(DiscountRule rule, Basket om, DiscountRateInfo rateInfo, boolean gross) {
        // Three buckets are kept so that returns reduce only split lines, never the ordinary
        // value.
        INumber value = TNumbersFactory.ZERO;
        INumber splitValue = TNumbersFactory.ZERO;
        INumber returnedValue = TNumbersFactory.ZERO;
        for (int i = 0; i < om.getItemCount(); i++) {
            try {
                boolean voided = om.isVoided(i);
                // With an all-items rule every line counts as discountable for matching.
                boolean discountable = om.isDiscountable(i) || rule.isAllItems();
                ItemHeader header = om.getHeader(i);
                ItemHeader linkedHeader = om.getLinkedHeader(i);
                String codeRaw = om.getItemCode(i);
                boolean goodScu = false;
                try {
                    // goodScu is true only when the flag text equals "1", ignoring case. A failure
                    // while reading the flag is printed and leaves it false.
                    String cat = om.getFlagText(i);
                    if (cat != null && cat.equalsIgnoreCase("1")) {
                        goodScu = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rateInfo.matches(voided, header, codeRaw, linkedHeader, discountable, goodScu)) {
                    INumber itemValue;
                    if (gross) {
                        itemValue = om.getGrossValue(i);
                    } else {
                        itemValue = om.getNetValue(i);
                    }
                    // A line that is both returned and split counts as returned only.
                    if (om.isReturned(i)) {
                        returnedValue = returnedValue.add(itemValue);
                    } else if (om.isSplit(i)) {
                        splitValue = splitValue.add(itemValue);
                    } else {
                        value = value.add(itemValue);
                    }
                }
            } catch (ItemAccessException e) {
                // An item whose data cannot be read is skipped, because its value is added only
                // after all reads succeed.
                e.printStackTrace();
            }
        }
        INumber splitRest = TNumbersFactory.ZERO;
        // Example: split 30.00 and returned 10.00 add 20.00. Split 5.00 and returned 10.00 add
        // nothing, so returns never push the sum below the ordinary value.
        if (splitValue.compareTo(returnedValue) >= 0) {
            splitRest = splitValue.subtract(returnedValue);
        }
        return value.add(splitRest);
    }

    /**
     * Sums the values of the candidate lines: net or gross values, or the values the receipt
     * shows when neither is asked for (both: net and gross added).
     */
    public static INumber sumLimitedAmounts(CandidateSet candidates, DiscountRule rule, Basket om, boolean limited, boolean net, boolean gross) throws ItemAccessException {
        INumber sum = TNumbersFactory.ZERO;
        for (LineItem line : candidates.getLines()) {
            if (net) {
                // Each candidate's lineNo is used as the basket index.
                sum = sum.add(om.getNetValue(line.lineNo));
            }
            if (gross) {
                sum = sum.add(om.getGrossValue(line.lineNo));
            }
            if (!net && !gross) {
                sum = sum.add(om.getValue(line.lineNo));
            }
        }
        return sum;
    }

    /**
     * Shifts the current line value by the unit price change times quantity, rounded to cents.
     * Example: value 10.00, quantity 2, old price 5.00 and new price 4.50 give 9.00.
     */
    public static INumber getAdjustedValue(Basket om, int i, INumber quantity, INumber newPrice, INumber oldPrice) throws ItemAccessException {
        INumber value = TNumbersFactory.ZERO;
        if (newPrice.compareTo(oldPrice) == 0) {
            value = om.getLineValue(i);
        } else if (newPrice.compareTo(oldPrice) < 0) {
            value = om.getLineValue(i).subtract(oldPrice.subtract(newPrice).multiply(quantity).round(2));
        } else if (newPrice.compareTo(oldPrice) > 0) {
            value = om.getLineValue(i).add(newPrice.subtract(oldPrice).multiply(quantity).round(2));
        }
        return value;
    }

    /**
     * b is passed on as divideByInitialValue. Returns the sum of getTotal over the allocated lines
     * and sorts the second list as a side effect.
     */
    public static INumber allocateDiscountTotal(ArrayList modifiedDiscountLines, ArrayList modifiedDiscountLines2, INumber rebateValue, DiscountMode2 discountSchemeMode, boolean b, boolean allowNegativePrice) {
        return sumDiscountedValues(
                allocateDiscount(
                modifiedDiscountLines,
                modifiedDiscountLines2,
                rebateValue,
                discountSchemeMode,
                b,
                allowNegativePrice
                )
        );
    }

    /**
     * An empty list gives zero.
     */
    public static INumber sumDiscountedValues(ArrayList allocatedLines) {
        INumber sum = TNumbersFactory.ZERO;
        for (Iterator it = allocatedLines.iterator(); it.hasNext(); ) {
            AllocatedLine l = (AllocatedLine) it.next();
            sum = sum.add(l.getTotal());
        }
        return sum;
    }

    public static INumber sumLineValues(ArrayList lines) {
        INumber sum = TNumbersFactory.createNumber(0);
        for (Iterator it = lines.iterator(); it.hasNext(); ) {
            AllocationItem l = (AllocationItem) it.next();
            // Each line is rounded to cents before summing, so the result can differ from rounding
            // the plain total.
            sum = sum.add(l.price.multiply(l.quantity).round(2));
        }
        return sum;
    }

    /**
     * Wyszukuje pozycje ktore sa w mapie
     */
    public static ArrayList collectItemsByMap(DiscountRule rule, Basket om, DiscountFilter filter, boolean byCode, HashMap map) throws ItemAccessException {
        ArrayList result = new ArrayList();
        // Skips lines the filter rejects or that are voided, returned, excluded, split or locked.
        // Non-discountable lines are skipped unless the rule covers all items.
        for (int i = 0; i < om.getItemCount(); i++) {
            if (!filter.accepts(i)) continue;

            if (om.isVoided(i)) {
                continue;
            }
            if (om.isReturned(i)) {
                continue;
            }
            if (om.isExcluded(i)) {
                continue;
            }
            if (rule.isAllItems()) {
            }
            else if (!om.isDiscountable(i)) {
                continue;
            }

            if (om.isSplit(i)) {
                continue;
            }

            if (om.isLocked(i)) {
                continue;
            }
            // The lookup key is the item code when byCode is set and the header code otherwise;
            // only map keys are checked, not values.
            String code = byCode ? om.getItemCode(i) : om.getHeader(i).getCode();
            if (!map.containsKey(code)) continue;
            result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
        }
        return result;
    }

    public static ArrayList collectNonSplitItemsByMap(DiscountRule rule, Basket om, DiscountFilter filter, boolean byCode, HashMap map) throws ItemAccessException {
        ArrayList result = new ArrayList();
        // Checks only the filter, voided, returned, locked and the map key, so excluded, split and
        // non-discountable lines are included.
        for (int i = 0; i < om.getItemCount(); i++) {
            if (!filter.accepts(i)) continue;
            if (om.isVoided(i)) continue;
            if (om.isReturned(i)) continue;
            if (om.isLocked(i)) continue;
            String code = byCode ? om.getItemCode(i) : om.getHeader(i).getCode();
            if (!map.containsKey(code)) continue;
            result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
        }
        return result;
    }

    /**
     * Wyszukuje pozycje zgodne z zadanym filtrem rabatu.
     */
    public static ArrayList collectItemsByFilter(DiscountRule rule, Basket om, DiscountFilter filter, boolean byCode, DiscountRateInfo rateInfo) throws ItemAccessException {
        ArrayList result = new ArrayList();
        // Same skip rules as collectItemsByMap, but membership is decided by rateInfo.matches
        // rather than by a map.
        for (int i = 0; i < om.getItemCount(); i++) {
            if (!filter.accepts(i)) continue;

            if (om.isVoided(i)) continue;
            if (om.isReturned(i)) continue;
            if (om.isExcluded(i)) continue;
            if (om.isSplit(i)) continue;
            if (rule.isAllItems()) {
            } else if (!om.isDiscountable(i)) continue;

            if (om.isLocked(i)) continue;

            String codeRaw = om.getItemCode(i);
            boolean goodScu = false;
            try {
                String cat = om.getFlagText(i);
                if (cat != null && cat.equalsIgnoreCase("1")) {
                    goodScu = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!rateInfo.matches(
                    om.isVoided(i),
                    om.getHeader(i),
                    codeRaw,
                    om.getLinkedHeader(i),
                    om.isDiscountable(i) || rule.isAllItems(),
                    goodScu
            )) {
                continue;
            }
            String code = byCode ? codeRaw : om.getHeader(i).getCode();
            result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
        }
        return result;
    }

    public static ArrayList collectItemsByFilterWithLimit(DiscountRule rule, Basket om, DiscountFilter filter, boolean byCode, DiscountRateInfo rateInfo) throws ItemAccessException {
        // The rule attribute with key 26 sets an optional per-line limit. Unlike
        // collectItemsByFilter, split lines are not skipped here.
        RuleAttribute limitOfValueForEachLineItem = rule.getAttribute(26);
        ArrayList result = new ArrayList();
        for (int i = 0; i < om.getItemCount(); i++) {
            if (!filter.accepts(i)) continue;

            if (om.isVoided(i)) continue;
            if (om.isReturned(i)) continue;
            if (om.isExcluded(i)) continue;
            if (rule.isAllItems()) {
            } else if (!om.isDiscountable(i)) continue;
            if (om.isLocked(i)) continue;
            if (limitOfValueForEachLineItem != null) {
                if (limitOfValueForEachLineItem.getLimit() != null) {
                    // Only lines whose amount exceeds the limit are dropped; a line equal to the
                    // limit is kept.
                    if (om.getAmount(i).compareTo(limitOfValueForEachLineItem.getLimit()) > 0) {
                        continue;
                    }
                }
            }

            String codeRaw = om.getItemCode(i);
            boolean goodScu = false;
            try {
                String cat = om.getFlagText(i);
                if (cat != null && cat.equalsIgnoreCase("1")) {
                    goodScu = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!rateInfo.matches(
                    om.isVoided(i),
                    om.getHeader(i),
                    codeRaw,
                    om.getLinkedHeader(i),
                    om.isDiscountable(i) || rule.isAllItems(),
                    goodScu
            )) {
                continue;
            }
            String code = byCode ? codeRaw : om.getHeader(i).getCode();
            result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
        }
        return result;
    }

    /**
     * Odfiltrywanie i zwracanie pozycji wg listy kodow w rabacie
     */
    public static ArrayList collectItemsByCodes(DiscountRule rule, Basket om, DiscountFilter filter) throws ItemAccessException {
        // The rule decides whether item codes or header codes are matched against its code list.
        // Returned lines are not skipped here.
        boolean byCode = rule.isUseCodes();
        ArrayList result = new ArrayList();
        for (int i = 0; i < om.getItemCount(); i++) {
            if (!filter.accepts(i)) continue;

            if (om.isVoided(i)) continue;
            if (om.isSplit(i)) continue;
            if (om.isExcluded(i)) continue;
            if (rule.isAllItems()) {
            } else if (!om.isDiscountable(i)) continue;

            if (om.isLocked(i)) continue;

            String code = byCode ? om.getItemCode(i) : om.getHeader(i).getCode();
            if (rule.getCodes().contains(code)) {
                result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
            }
        }
        return result;
    }

    /**
     * Zwraca zestaw pozycji z paragonu
     */
    public static ArrayList collectItems(DiscountRule rule, Basket om, DiscountFilter filter, boolean byCode) throws ItemAccessException {
        // A null rule is allowed and then only discountable lines pass. Here the filter is
        // consulted last, after all basket checks.
        boolean allItems = rule != null ? rule.isAllItems() : false;
        ArrayList result = new ArrayList();
        for (int i = 0; i < om.getItemCount(); i++) {

            if (om.isVoided(i)) continue;
            if (om.isReturned(i)) continue;
            if (om.isSplit(i)) continue;
            if (om.isExcluded(i)) continue;
            if (allItems) {
            } else if (!om.isDiscountable(i)) continue;
            if (om.isLocked(i)) continue;
            if (!filter.accepts(i)) continue;

            String code = byCode ? om.getItemCode(i) : om.getHeader(i).getCode();
            result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), allItems));
        }
        return result;
    }

    /**
     * Filtruje pozycje pasujace do zadanego katalogu
     */
    public static ArrayList collectItemsByTarget(DiscountRule rule, Basket om, DiscountFilter filter, boolean byCode, ItemTarget target) throws ItemAccessException {
        ArrayList result = new ArrayList();
        for (int i = 0; i < om.getItemCount(); i++) {
            if (!filter.accepts(i)) continue;

            if (om.isVoided(i)) continue;
            if (om.isSplit(i)) continue;
            if (om.isExcluded(i)) continue;
            if (rule.isAllItems()) {
            } else if (!om.isDiscountable(i)) continue;
            if (om.isLocked(i)) continue;

            String code;
            // Item codes are compared with the target's own code and header codes with its
            // product's code. Returned lines are not skipped.
            if (byCode) {
                code = om.getItemCode(i);
                if (!target.getCode().equals(code)) {
                    continue;
                }
            } else {
                code = om.getHeader(i).getCode();
                if (!target.getProduct().getCode().equals(code)) {
                    continue;
                }
            }
            result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
        }
        return result;
    }

    /**
     * Zwraca zestaw pozycji na podstawie kolekcji indeksow {@link DiscountEntry}
     */
    public static ArrayList collectItemsFromIndexes(DiscountRule rule, Basket om, ArrayList indexes, boolean byCode) throws ItemAccessException {
        // Indexes are taken as given, with no skip checks, so voided or locked lines can appear.
        ArrayList result = new ArrayList();
        for (Iterator it = indexes.iterator(); it.hasNext(); ) {
            DiscountEntry entry = (DiscountEntry) it.next();
            int i = entry.getIndex();
            String code = byCode ? om.getItemCode(i) : om.getHeader(i).getCode();
            result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
        }
        return result;
    }


    /**
     * Zwraca zestaw z jedna pozycja paragonu o wskazanym indeksie
     */
    public static ArrayList collectItem(DiscountRule rule, Basket om, int i, boolean byCode) throws ItemAccessException {
        // No status checks are made for the given index.
        ArrayList result = new ArrayList();
        String code = byCode ? om.getItemCode(i) : om.getHeader(i).getCode();
        result.add(new LineItem(code, i, om.getUnitPrice(i), om.getRate(i), om.getAmount(i), om.getCategory(i), om.getGrossValue(i), om.getLevel(i), om.getOrigin(i), om.isDiscountable(i), om.isManual(i), rule.isAllItems()));
        return result;
    }


    /**
     * Konwertuje definicje tekstu drukowanego rabatu na styledtext
     */
    public static StyledText[] toStyledText(String[] lines) {
        // splitLines also modifies the first and last elements of the caller's array.
        lines = splitLines(lines);
        StyledText[] result = new StyledText[lines.length];
        int count = 0;

        // Tagi
        String bold = "<b>";

        String underline = "<u>";

        String center = "<center>";

        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            StyledText text = new StyledText(line, false, false, false);
            // Each tag applies only to the segment that contains it, and every occurrence is
            // stripped. Bold also sets emphasis, and tags can combine on one segment.
            if (line.contains(bold)) {
                line = line.replace(bold, "");
                text.setBold(true);
                text.setEmphasized(true);
            }
            if (line.contains(underline)) {
                line = line.replace(underline, "");
                text.setUnderlined(true);
            }
            if (line.contains(center)) {
                line = line.replace(center, "");
                text.setCentered(true);
            }
            text.setText(line);
            // Exactly one StyledText is made per segment, so the array is always filled.
            result[count++] = text;
        }
        return result;
    }

    /**
     * Rozbija linie na segmenty po &lt;br&gt;
     */
    private static String[] splitLines(String[] lines) {

        // Znaczniki nowej linii
        String crlf = "\n";

        String rn = "<br>";
        // Null or empty input returns an empty array.
        if (lines != null && lines.length != 0) {
            // Wrapping the text in break markers makes it start and end with an empty segment,
            // which later becomes a single space.
            lines[0] = rn + lines[0];
            lines[lines.length - 1] = lines[lines.length - 1] + rn;
            ArrayList newLines = new ArrayList();

            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                line = line.replace(crlf, "");
                // Example: "A<br>B" is wrapped to "<br>A<br>B<br>" and split into "", "A", "B",
                // "", which become " ", "A", "B", " ". Newlines are removed before splitting.
                if (line.contains(rn)) {
                    while (line.contains(rn)) {
                        newLines.add(line.substring(0, line.indexOf(rn)));
                        line = line.substring(line.indexOf(rn) + rn.length());
                    }
                    newLines.add(line);
                }
                else {
                    newLines.add(line);
                }
            }
            String[] temp = new String[newLines.size()];
            for (int i = 0; i < newLines.size(); i++) {
                String line = (String) newLines.get(i);
                // Empty segments become a single space, so blank lines are kept as rows.
                if (line.length() == 0)
                    line = " ";
                temp[i] = line;
            }
            return temp;
        }
        else {
            return new String[]{};
        }
    }

    /**
     * Returns true when no rule exists under the name. Otherwise the current time must lie in both
     * windows and the weekday must be listed.
     */
    public static boolean isActiveFor(String ruleName, PaymentContext context) {
        DiscountRule rule = context.getRule(ruleName);
        if (rule == null) return true;

        // Sprawdz czy data jest w przedziale waznosci
        DateTime vfrom = rule.getValidFrom();
        DateTime vto = rule.getValidTo();
        DateTime now = DateFormatter.now();
        // A null bound leaves that side open, and both null means no check. Bounds are inclusive:
        // a time equal to from or to passes.
        if (vfrom != null && vto != null) {
            if (vfrom.compareTo(now) > 0) return false;
            if (vto.compareTo(now) < 0) return false;
        }
        else if (vfrom == null && vto != null) {
            if (vto.compareTo(now) < 0) return false;
        }
        else if (vfrom != null && vto == null) {
            if (vfrom.compareTo(now) > 0) return false;
        }

        // Sprawdz czy data jest w przedziale aktywnosci
        DateTime afrom = rule.getActiveFrom();
        DateTime ato = rule.getActiveTo();
        if (afrom != null && ato != null) {
            if (afrom.compareTo(now) > 0) return false;
            if (ato.compareTo(now) < 0) return false;
        }
        else if (afrom == null && ato != null) {
            if (ato.compareTo(now) < 0) return false;
        }
        else if (afrom != null && ato == null) {
            if (afrom.compareTo(now) > 0) return false;
        }

        // Sprawdz dzien tygodnia
        Integer day = now.getDayOfWeek();
        // The rule's day set must contain the current weekday value exactly as getDayOfWeek
        // returns it.
        if (!rule.getDays().contains(day)) return false;
        return true;
    }

}
