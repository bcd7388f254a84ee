/*
 * Applies a discount across basket lines in a loop that may split lines. First it sums the
 * quantity requirements of the targets and gives up on a non-positive sum. It then collects
 * eligible line items and asks buildDiscountLines to allocate the sum over them. Depending on the
 * returned status, the loop either returns the result or splits basket lines by the prepared plan.
 * After a split, it restores filter values from the first split line, rebuilds the item list and
 * runs again. Filter values and target usage/status are written along the way, so the filter and
 * targets passed in are changed in place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class DiscountAllocator2 {

    /**
     * Loops until buildDiscountLines reports PRZELICZONO; any other status keeps the loop going,
     * so the only ways out are that return, the early return for a non-positive target sum, or an
     * exception. The useSplitPlan argument is only honoured when the basket allows splitting, and
     * it is switched off for good once a split fails or too many lines have been added.
     */
    static RecalcResult allocateDiscount(Basket basket, DiscountFilter filter, DiscountTarget[] targets, DiscountRule rule, boolean useSplitPlan, AppLogger logger) throws ItemAccessException {

        // wyliczanie sumy wymagań ilościowych grup
        INumber sumOfTargets = TNumbersFactory.ZERO;
        for (int targetIndex = 0; targetIndex < targets.length; targetIndex++) {
            sumOfTargets = sumOfTargets.add(targets[targetIndex].getAmount());
        }
        // Targets whose amounts add up to zero or less leave nothing to allocate, so an empty
        // result is returned before any items are collected or the filter is touched.
        if (!sumOfTargets.isPositive()) {
            return new RecalcResult();
        }

        // atrybuty nagłówka promocji, używane dla opcji nagrodowej
        String specificParam = null;
        String categorySString = null;
        DocumentHeader rewardHeader = null;
        boolean rewardOption = false;

        // The default header is used unless a rule is given; a rule replaces it and also supplies
        // the code and category text written into owners and result lines.
        rewardHeader = ContextHolder.getInstance().getDefaultHeader();

        if (rule != null) {
            rewardOption = true;
            rewardHeader = rule.getHeader();
            specificParam = rule.getCode();
            categorySString = rule.getCategoryCode();
        }

        ArrayList<LineItem> items = null;

        RecalcStatus status = null;
        // Starts past the last line, so the first split lowers it to the smallest index touched by
        // any split slot; only lines from there on get their filter value reset.
        int splitCalculationStartIndex = basket.getItemCount();
        boolean doAfterSplitCalculation = false;
        items = DiscountAllocator.collectItems(rule, basket, filter, rewardOption);

        // flaga używana przy kolejnych przeliczeniach
        useSplitPlan = basket.canSplitItems() && useSplitPlan;

        do {
            // The after-split pass is taken only in the iteration right after a
            // PRZELICZ_JESZCZE_RAZ status while splitting is still allowed; in every other
            // iteration the flag is cleared.
            if (useSplitPlan && status == RecalcStatus.PRZELICZ_JESZCZE_RAZ) {
                doAfterSplitCalculation = true;
            } else {
                doAfterSplitCalculation = false;
            }

            // The fallback triggers when the previous split could not be planned or when more than
            // 30 lines have already been added by splitting. It logs the failure, disables
            // splitting for the rest of the loop and rebuilds the items from the current basket,
            // so the next pass allocates without splitting.
            if ((status == RecalcStatus.NIE_UDALO_ROZBIC_SIE_POZYCJI) || (DiscountSplitter.countAddedLines(items) > 30)) {
                DiscountSplitter.logSplitFailure(logger, rule, status, items);
                useSplitPlan = false;
                doAfterSplitCalculation = false;
                items = DiscountAllocator.collectItems(rule, basket, filter, rewardOption);
            }

            RecalcResult resultInfo = buildDiscountLines(basket, items, filter, targets, sumOfTargets, rewardHeader, specificParam, categorySString, useSplitPlan, doAfterSplitCalculation, rule);
            status = resultInfo.getStatus();

            if (status == RecalcStatus.PRZELICZONO) {
                return resultInfo;
            }

            // For ROZBIJ, each allocation collected from the items is applied to the basket. The
            // lowest basket index of any resulting slot is tracked, and slots whose key is not
            // found, with a negative index, are ignored.
            if (status == RecalcStatus.ROZBIJ) {
                // rozbicie pozycji według przygotowanego planu
                for (Allocation split : (Collection<Allocation>) DiscountSplitter.collectAllocations(items).values()) {
                    basket.applySplit(split);

                    for (AllocationSlot splitItem : split.partSlots) {
                        int idx = MultiPackDiscounts.findItemIndex(splitItem.itemKey, basket);
                        if (idx >= 0) {
                            if (splitCalculationStartIndex > idx) {
                                splitCalculationStartIndex = idx;
                            }
                        }
                    }
                }

                // przywrócenie wartości filtra dla pozycji od pierwszej rozbitej
                int inc = splitCalculationStartIndex;
                // Every line from the first split index to the end gets its filter value back:
                // reward lines get zero, all others get their current basket value. This undoes
                // the zeroing done for discounted lines, because the split changed those lines.
                while (inc < basket.getItemCount()) {
                    if (basket.isReward(inc)) {
                        filter.setValue(inc, TNumbersFactory.ZERO);
                    } else {
                        filter.setValue(inc, basket.getValue(inc));
                    }
                    inc++;
                }

                // po rozbiciu lista pozycji jest budowana ponownie
                items = DiscountAllocator.collectItems(rule, basket, filter, rewardOption);

            }

        } while (true);
    }


    /**
     * Performs one allocation pass. It sorts items into exact and multi-pack groups and allocates
     * sumOfTargets across them. It then decides whether to split, whether to defer to a re-run, or
     * whether to write owners and filter values and distribute the discounted amounts over the
     * selected targets.
     */
    private static RecalcResult buildDiscountLines(Basket basket,
                                                   ArrayList<LineItem> items,
                                                   DiscountFilter filter,
                                                   DiscountTarget[] targets,
                                                   INumber sumOfTargets,
                                                   DocumentHeader discountHeader,
                                                   String discountText,
                                                   String categorySString,
                                                   boolean canSplitItems,
                                                   boolean doAfterSplitCalculation,
                                                   DiscountRule rule) throws ItemAccessException {

        // przygotowanie danych potrzebnych do algorytmu rozdzielania rabatu
        ArrayList<AllocationItem> exactInLinePositions = new ArrayList<AllocationItem>();
        ArrayList<AllocationItem> multiPackPositions = new ArrayList<AllocationItem>();

        for (int i = 0; i < items.size(); i++) {
            LineItem item = items.get(i);

            // The net price is passed twice, in the second and fourth argument positions, together
            // with gross value, gross price, line number and id; the last argument is null.
            AllocationItem oItem = new AllocationItem(item.quantity, item.netPrice, item.grossValue, item.netPrice, item.grossPrice, item.lineNo, item.lineId, null);

            // A line whose value equals its unit price times quantity goes with the exact lines. Any
            // difference puts it with the multi-pack lines.
            if (item.grossValue.compareTo(item.netPrice.multiply(item.quantity).round(2)) == 0) {
                exactInLinePositions.add(oItem);
            } else {
                // MP lub Pack
                multiPackPositions.add(oItem);
            }
        }

        ArrayList<AllocatedLine> allocatedDiscounts = DiscountAllocator.allocateDiscount(
                exactInLinePositions,
                multiPackPositions,
                sumOfTargets,
                basket.getSettings(),
                true,
                basket.getOptions());

        // suma naliczonych rabatów cząstkowych, na jej podstawie oceniane jest czy dzielić pozycje
        INumber totalDiscount = TNumbersFactory.ZERO;
        // The partial totals are summed so the split check can compare what was actually allocated
        // against the requested sum.
        for (AllocatedLine splitLine : allocatedDiscounts) {
            totalDiscount = totalDiscount.add(splitLine.getTotal());
        }

        // sprawdzenie, czy pozycje należy podzielić na mniejsze
        if (AllocationCheck.findSplit(canSplitItems, totalDiscount, sumOfTargets, exactInLinePositions) != null) {
            CandidateSet expandedCandidates = new CandidateSet(basket.getSettings(), items, basket.getItemCount());
            Allocation wareItemSlotsGroups = basket.planSplit(exactInLinePositions, sumOfTargets, TNumbersFactory.ZERO);
            if (wareItemSlotsGroups != null) {
                return DiscountSplitter.applyAllocation(items, expandedCandidates, wareItemSlotsGroups);
            }
            return new RecalcResult(RecalcStatus.NIE_UDALO_ROZBIC_SIE_POZYCJI);
        }

        // po rozbiciu pozycji algorytm przeliczający zostanie wykonany ponownie
        if (doAfterSplitCalculation) {
            return new RecalcResult(RecalcStatus.ROZBIJ);
        }

        INumber totalDiscounts = TNumbersFactory.ZERO;
        ArrayList<DiscountLine> applyedDiscounts = new ArrayList<DiscountLine>();

        // For each allocated line, the rounded item and base values are read before the owner is
        // attached. The item's filter value is set to zero, so later calculations see nothing left
        // on that line. A DiscountLine is recorded whose discount field holds the value after
        // discount and whose total field holds the per-unit discount times quantity, rounded to 2
        // places. The running totalDiscounts sums the values after discount.
        for (AllocatedLine wareItemSlotsGroup : allocatedDiscounts) {
            INumber tmpItemValue = basket.getItemValue(wareItemSlotsGroup.getItemIndex());
            //zaokrąglenie wartości pozycji
            tmpItemValue = tmpItemValue.round(2);
            INumber tmpItemBaseValue = basket.getBaseValue(wareItemSlotsGroup.getItemIndex());
            //zaokrąglenie wartości pozycji bazowej
            tmpItemBaseValue = tmpItemBaseValue.round(2);

            INumber singleDiscount = wareItemSlotsGroup.getValue();
            INumber singleDiscountQuantity = wareItemSlotsGroup.getQuantity();

            // utworzenie właściciela rabatu dla pozycji
            CreatedObjectOwner owner = OwnerFactory.createDiscountOwner(discountHeader, (categorySString != null) ? categorySString : "", singleDiscount, DiscountFactory.create(DiscountType.VALUE, wareItemSlotsGroup.getValue()), EntryType.DISCOUNTED, RuleCategory.Regula_KuponPunktowy, rule != null && rule.isPromotionAllowed());
            basket.attachOwner(wareItemSlotsGroup.getItemIndex(), owner, true, false, true);

            filter.setValue(wareItemSlotsGroup.getItemIndex(), TNumbersFactory.ZERO);

            // wyliczenie wartości pozycji po naliczeniu rabatu
            INumber itemWorthAfterDiscount = DiscountAllocator.getAdjustedValue(basket, wareItemSlotsGroup.getItemIndex(), wareItemSlotsGroup.getQuantity(), tmpItemValue, tmpItemBaseValue);
            // wyliczenie łącznej wartości rabatu naliczonego dla pozycji
            INumber itemTotalDiscount = wareItemSlotsGroup.getValue().multiply(singleDiscountQuantity);
            // zaokrąglenie wyliczonej wartości
            itemTotalDiscount = itemTotalDiscount.round(2);
            // zapisanie danych o naliczonym rabacie, do wykorzystania w tworzeniu wyniku
            applyedDiscounts.add(new DiscountLine(wareItemSlotsGroup.getItemIndex(), itemWorthAfterDiscount, itemTotalDiscount));
            // wyliczenie łącznej wartości z uwzględnieniem naliczonych rabatów
            totalDiscounts = totalDiscounts.add(itemWorthAfterDiscount);
        }

        // Every target starts as used with OK_NOT_FULL_USED; the distribution below upgrades a
        // selected target to OK when fully covered or marks it NO_ITEMS_TO_DISCOUNT when nothing
        // was taken.
        for (DiscountTarget target : targets) {
            target.setUsed(true);
            target.setStatus(ItemStatus.OK_NOT_FULL_USED);
        }

        // wybór grup do rozliczenia
        ArrayList selectedTargets = TargetSelector.select(targets, totalDiscounts, sumOfTargets);
        ArrayList discountsGroupped = new ArrayList<>();
        // This check comes after targets were marked and selected, so with nothing positive to
        // hand out the targets keep their OK_NOT_FULL_USED status and the result has no lines.
        if (!totalDiscounts.isPositive()) {
            // jeżeli suma dostępnych do wykorzystania rabatów jest nie dodatnia
            // nie ma sensu dalej się zastanawiać - nic nie zostało zaalokowane
            return new RecalcResult(discountsGroupped, true);
        }
        // dla każdej grupy przetwarzanie
        for (DiscountTarget target : (ArrayList<DiscountTarget>) selectedTargets) {
            INumber targetCount = target.getAmount();

            ArrayList usedRewardsLst = new ArrayList<>();
            INumber totalUsed = TNumbersFactory.ZERO;

            // Greedy fill in line order: each target takes whatever each line still has unapplied
            // until its amount is reached. The applied amount stays on the DiscountLine, so the
            // next target continues where this one stopped. Example: target 10 with lines having 4
            // and 8 left takes 4, then 6, and leaves 2 on the second line for the next target.
            for (DiscountLine applyedDiscount : applyedDiscounts) {
                INumber currentPositionDiscount = applyedDiscount.getDiscount();
                INumber differ = currentPositionDiscount.subtract(applyedDiscount.getApplied());
                if (!differ.isPositive()) {
                    continue;
                }

                UUID unicId = basket.getItemUuid(applyedDiscount.getIndex());
                INumber itemValue = basket.getValue(applyedDiscount.getIndex());

                INumber temp = targetCount.subtract(totalUsed);
                // When the line has at least what the target still needs, only that remainder is
                // taken and the loop stops. Otherwise the whole unapplied part of the line is
                // taken and the loop moves to the next line.
                if(differ.compareTo(temp) >= 0){
                    totalUsed = totalUsed.add(temp);
                    applyedDiscount.setApplied(applyedDiscount.getApplied().add(temp));
                    usedRewardsLst.add(ResultLine.createItemLine(applyedDiscount.getIndex(), unicId, DiscountKind.DISCOUNT, DiscountType.VALUE, temp, temp, itemValue, TNumbersFactory.ZERO));
                    break;
                } else {
                    totalUsed = totalUsed.add(differ);
                    applyedDiscount.setApplied(applyedDiscount.getApplied().add(differ));
                    usedRewardsLst.add(ResultLine.createItemLine(applyedDiscount.getIndex(), unicId, DiscountKind.DISCOUNT, DiscountType.VALUE, differ, differ, itemValue, TNumbersFactory.ZERO));
                }
            }

            target.setUsedAmount(totalUsed);
            // An exact match gives OK and zero gives NO_ITEMS_TO_DISCOUNT; a partial fill keeps
            // OK_NOT_FULL_USED, and the used amount is stored in every case.
            if (totalUsed.compareTo(target.getAmount()) == 0) {
                target.setStatus(ItemStatus.OK);
            } else if (totalUsed.isZero()) {
                target.setStatus(ItemStatus.NO_ITEMS_TO_DISCOUNT);
            }

            // Only targets that took something produce a grouped result line, carrying the used
            // amount, the requested amount and the per-line item entries.
            if (totalUsed.isPositive()) {
                discountsGroupped.add(ResultLine.createResultLine(rule, discountHeader, discountText, categorySString, target.getCoupon().getId(), target.getCoupon(), RuleCategory.Regula_KuponPunktowy, totalUsed, targetCount, usedRewardsLst));
            }
        }

        return new RecalcResult(discountsGroupped, true);
    }

}
