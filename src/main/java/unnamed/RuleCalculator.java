/*
 * Computes a threshold-based discount for a basket. The discount is proportional to a reference
 * value, capped by the rule's maximum and optionally cut down to whole multiples of a rounding
 * step. It returns null when the basket total or reference value is too small. Otherwise it wraps
 * the step, discount, reference value and a limit in a RuleResult. Without a rounding step, the
 * limit comes from a trial allocation over eligible basket lines through DiscountAllocator. With a
 * step, the limit is the basket total cut down to whole steps. In both cases the limit never
 * exceeds the discount.
 */
package unnamed;

import java.util.ArrayList;

import lombok.SneakyThrows;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class RuleCalculator {
    @SneakyThrows
    static ThresholdResult computeDiscount(DiscountRule discountRule, Basket items, INumber referenceValue, DiscountContext discountContext, DiscountMode2 splitMode)

    {
        INumber computedDiscount;
        INumber total;
        if (discountRule.getThreshold().isZero()) {
            throw new Exception("Nieprawidłowa wartość w polu 'number1' w definicji reguły o identyfikatorze: " + discountRule.getHeader());
        }
        total = items.getTotal();
        if (discountRule.getAmount() != null) {
            if (total.compareTo(discountRule.getAmount()) < 0) {
                return null;
            }
        }

        // wstepne obliczenia rabatu z wykorzystaniem zdefiniowanego progu
        computedDiscount = discountRule.getSecondThreshold().multiply(referenceValue).divide(discountRule.getThreshold(), 2, RoundingMode.DOWN);
        if (discountRule.getSecondAmount() != null) {
            if (computedDiscount.compareTo(discountRule.getSecondAmount()) > 0) {
                computedDiscount = discountRule.getSecondAmount();
            }
        }
        INumber roundingRatio = TNumbersFactory.ZERO;
        // A missing or empty rounding step leaves the ratio at zero, which selects the branch
        // without step rounding.
        if (discountRule.getRoundingStep() != null && discountRule.getRoundingStep().length() > 0) {
            roundingRatio = parseNumber(discountRule.getRoundingStep());
        }

        INumber discountFactor = TNumbersFactory.ZERO;
        // Example with threshold 100, second threshold 10 and step 5: the minimum reference is
        // 100×5/10 = 50, so 49 returns null. A 25.70 discount becomes 5 steps, giving 25. A
        // discount below 5 becomes 0, and one equal to 5 stays as it is. The limit is the basket
        // total cut to whole steps, so 257 gives 255.
        if (roundingRatio.isPositive()) {
            if (referenceValue.compareTo(computeShare(
                    discountRule.getThreshold(),
                    discountRule.getSecondThreshold(),
                    roundingRatio, discountRule.getRoundingMode())) < 0) {
                return null;
            }
            if (computedDiscount.compareTo(roundingRatio) > 0) {
                // rabat jest większy niż zaokrąglenie
                // wyliczamy ile wielokrotności zaokrąglenia możemy użyć
                discountFactor = computedDiscount.divide(roundingRatio, 0, RoundingMode.DOWN);
                // to ile otrzymamy wielokrotności zaokrąglenia obliczamy poprzez
                // pomnożenie pełnych wielokrotności zaokrąglenia * wartość zaokrąglenia
                computedDiscount = discountFactor.multiply(roundingRatio);
            } else if (computedDiscount.compareTo(roundingRatio) < 0) {
                // rabat jest mniejszy niż zaokrąglenie
                //obliczony rabat jest rabatem zaokrąglonym w dół do 0
                computedDiscount = TNumbersFactory.ZERO;
            }
            // obliczenie wartości koszyka jako jeden lub wiele razy kwota obowiązku zakupowego
            INumber roundedReferenceSum = total.divideAndRemainder(roundingRatio)[0].multiply(roundingRatio);
            // druga strona: czyli bazowa do porównania z kwotą wyliczonego rabatu
            discountFactor = roundedReferenceSum;
        } else {

            // sytuacja gdy nie jest podana kwota do której zaokrąglamy kwotę rabatu
            if (referenceValue.compareTo(computeShare(
                    discountRule.getThreshold(), discountRule.getSecondThreshold(), TNumbersFactory.createNumber("0.01"),
                    discountRule.getRoundingMode())) < 0) {
                return null;
            }
            // rabat możliwy do rozdzielenia na pozycje koszyka
            discountFactor = sumEligibleTotal(discountRule, items, computedDiscount, splitMode);
        }

        // The limit never exceeds the discount; in the step example, min(255, 25) gives 25.
        if (discountFactor.compareTo(computedDiscount) > 0) {
            discountFactor = computedDiscount;
        }

        RuleResult ruleResult = new RuleResult(roundingRatio, computedDiscount, referenceValue, discountFactor, discountContext);

        return ruleResult;
    }

    /**
     * Returns threshold times the given factor divided by the unit value. Rounding mode 0 divides
     * rounding down and 1 rounding up, both to whole numbers. Mode 2 uses divideStd with scale 0
     * and mode 3 uses divideStd with scale 4. Any other mode falls back to divideStd with scale 0.
     */
    private static INumber computeShare(INumber threshold, INumber unitValue, INumber reductionFactor, int roundingMode) {
        INumber multipliedValue = threshold.multiply(reductionFactor);
        switch (roundingMode) {
            case 0:
                return multipliedValue.divide(unitValue, 0, RoundingMode.DOWN);
            case 1:
                return multipliedValue.divide(unitValue, 0, RoundingMode.UP);
            case 2:
                return multipliedValue.divideStd(unitValue, 0);
            case 3:
                return multipliedValue.divideStd(unitValue, 4);
        }
        return multipliedValue.divideStd(unitValue, 0);
    }

    /**
     * The filter is filled for every line, including skipped ones, because the value is set before
     * the skip check. Reward, excluded and blocked lines are left out of the eligible items and
     * the total. The total is capped at the limit and allocated over the eligible lines only. The
     * sum of each line's value times quantity, each rounded to 2 places, is what the allocator
     * could actually place.
     */
    private static INumber sumEligibleTotal(DiscountRule discountRule, Basket items, INumber limit, DiscountMode2 splitMode) throws ItemAccessException {
        INumber eligibleTotal = TNumbersFactory.ZERO;

        DiscountFilter itemFilter = new DiscountFilter();
        ArrayList<AllocationItem> eligibleItems = new ArrayList<AllocationItem>();
        for (int i = 0; i < items.getItemCount(); i++) {
            itemFilter.setValue(i, items.getValue(i));
            if (items.isReward(i) || items.isExcluded(i) || items.isBlocked(i)) {
                continue;
            }

            eligibleItems.add(new AllocationItem(
                    items, itemFilter.getValue(i), i, discountRule.isPromotionAllowed()));

            eligibleTotal = eligibleTotal.add(items.getLineValue(i));

        }
        if (eligibleTotal.compareTo(limit) > 0) {
            eligibleTotal = limit;
        }
        ArrayList<AllocatedLine> lines = DiscountAllocator.allocateDiscount(
                eligibleItems,
                new ArrayList<AllocationItem>(),
                eligibleTotal,
                splitMode,
                true,
                items.getOptions());

        INumber sum = TNumbersFactory.ZERO;
        for (AllocatedLine line : lines) {
            sum = sum.add(line.getValue().multiply(line.getQuantity()).round(2));
        }
        return sum;
    }

    /**
     * If the second parse also fails, its exception is not caught here and reaches the caller.
     */
    private static INumber parseNumber(String raw) {
        try {
            return TNumbersFactory.createNumber(raw);
        } catch (NumberFormatException e) {
            // value may carry a suffix after a space; only the first part is parsed
            String[] parts = raw.split(" ");

            return TNumbersFactory.createNumber(parts[0]);
        }

    }
}
