/*
 * Searches for a way to split receipt lines so that the discount allocator gives back exactly the
 * requested discount, then writes a chosen split onto receipt lines and reads it back from them.
 * splitDiscount builds trial item lists, asks DiscountAllocator.allocateDiscountTotal what
 * discount each trial gets, and returns an Allocation for the first trial that matches.
 * applyAllocation applies an Allocation's slots to a CandidateSet and appends copies for new
 * lines. collectAllocations turns the resulting line flags back into Allocations grouped by line
 * id. All methods are static and the class keeps no state, while logSplitFailure reports failed
 * splits and splits that added more than 30 lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class DiscountSplitter {

    // Looks for a split of the given items whose allocated discount matches the requested one.
    public static Allocation splitDiscount(ArrayList items, INumber rabat, INumber ilosc, boolean split, boolean trybTestowy, DiscountMode2 discountMode) {
        // Stays null when no trial matches the requested discount, and that null is what the
        // method then returns.
        Allocation result = null;
        ArrayList itemsPart = new ArrayList();

        INumber calcBasisForItems = TNumbersFactory.createNumber(0);
        // Fast path for one unlocked item with 0 < ilosc < its quantity: split off exactly ilosc
        // and test the discount on that part alone; e.g. quantity 5 and ilosc 2 test a part of 2
        // and record a remainder slot of 3.
        if (items != null && items.size() == 1) {
            if (ilosc.isPositive() && ((AllocationItem) items.get(0)).quantity.subtract(ilosc).isPositive() && !((AllocationItem) items.get(0)).isLocked()) {
                AllocationItem model = ((AllocationItem) items.get(0)).copy();
                INumber wcombo = model.price.multiply(ilosc);
                AllocationItem splitted = new AllocationItem(ilosc, model.price, wcombo, model.netPrice, model.grossPrice, model.lineNo, model.lineId, model.extraData);

                INumber iloscReszta = model.quantity.subtract(ilosc);
                INumber wcomboReszta = model.price.multiply(iloscReszta);
                ArrayList testItems = new ArrayList();
                testItems.add(splitted);
                // utworzenie alokacji, czyli powiązania między ilościami a dodanymi rabatami.
                AllocationSlot zlozonaAS = new AllocationSlot(model.lineNo, model.lineId, iloscReszta, true);
                // Flagged as remainder and created with the same true flag that collectAllocations
                // gives lines added by a split, so applyAllocation appends the 3 left over as a
                // new line.
                zlozonaAS.setRemainder(true);
                itemsPart.add(zlozonaAS);
                INumber zlozonaRabat = DiscountAllocator.allocateDiscountTotal(testItems, new ArrayList(), rabat, DiscountMode2.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, trybTestowy);
                // Exact comparison with no rounding, unlike the loop below, which compares at two
                // decimals; on a mismatch the remainder slot stays in itemsPart and the general
                // search runs.
                if (rabat.compareTo(zlozonaRabat) == 0) {
                    result = new Allocation(model, ilosc, itemsPart, split);
                    return result;
                }
            }
        }
        // Items already handled go here and are put into every later trial, so the allocator
        // always sees the rest of the receipt alongside the line being split.
        ArrayList prevItems = new ArrayList();
        for (int p = 0; p < items.size(); p++) {
            AllocationItem o = (AllocationItem) items.get(p);
            AllocationItem model = o.copy();

            INumber iloscPozycji = model.quantity;
            // A locked item is not split. It is passed on whole as a preceding item.
            if (o.isLocked()) {
                prevItems.add(model);
                continue;
            }
            // With a single item, only the requested ilosc is split up, not the whole line
            // quantity.
            if (items.size() == 1 && ilosc.isPositive()) {
                iloscPozycji = ilosc;
            }
            // In the integral-only mode a fractional quantity is never split; the item just joins
            // the preceding items.
            if (discountMode == DiscountMode2.VDPR_STANDARD_WITH_SPLIT_ITEMS_ONLY_INTEGRAL && !iloscPozycji.isIntegral()) {
                prevItems.add(model);
                continue;
            }
            // get the next items (these items haven't been modified yet)
            List nextItems = new ArrayList();
            // p is always below size here, so nextItems is the tail after p, empty for the last
            // item; subList gives a view backed by items.
            if (p < items.size()) {
                nextItems = items.subList(p + 1, items.size());
            }
            ArrayList unitItems = new ArrayList();
            // Quantity left on the remainder piece of the current trial; it shrinks by one step
            // per pass.
            INumber prevQuantity = TNumbersFactory.createNumber(iloscPozycji);

            // Rounding to three decimals first lets a quantity such as 2.0000001 take the integral
            // branch.
            if (!iloscPozycji.round(3).isIntegral()) {
                // fractional quantity: split off parts in steps of 0.1
                INumber iloscDzielona = TNumbersFactory.createNumber(0);
                INumber increment = TNumbersFactory.createNumber(0.1);
                int safety = 0;
                // Each pass moves 0.1 from the remainder to the split part, capped at 100 passes;
                // for quantity 0.5 the trials are 0.1/0.4, 0.2/0.3, 0.3/0.2 and 0.4/0.1.
                while (prevQuantity.compareTo(increment) > 0 && safety < 100) {
                    prevQuantity = prevQuantity.subtract(increment);
                    iloscDzielona = iloscDzielona.add(increment);

                    INumber wDzielona = model.price.multiply(iloscDzielona);
                    AllocationItem modelDzielony = new AllocationItem(iloscDzielona, model.price, wDzielona, model.netPrice, model.grossPrice, model.lineNo, model.lineId, model.extraData);

                    AllocationSlot as = new AllocationSlot(model.lineNo, model.lineId, iloscDzielona, true);

                    // Only the remainder value is rounded to two decimals; the split part's value
                    // is left unrounded.
                    INumber wReszta = model.price.multiply(prevQuantity).round(2);
                    AllocationItem modelPrev = new AllocationItem(prevQuantity, model.price, wReszta, model.netPrice, model.grossPrice, model.lineNo, model.lineId, model.extraData);

                    // testujmy zakres pozycji
                    ArrayList testItems = new ArrayList();
                    testItems.add(modelDzielony);
                    testItems.addAll(unitItems); // dołączyłem kolejne, jednostkowe pozycje, jesli jeszcze sie nie zdarzył caly test
                    testItems.add(modelPrev);
                    // Summed before preceding and following items are added, so it covers only the
                    // pieces of the current line.
                    INumber wcomboTest = DiscountAllocator.sumLineValues(testItems);

                    testItems.addAll(prevItems); // to ci sa wczesniej oryginalne pozycje
                    testItems.addAll(nextItems); // do tego docelowe
                    INumber proposed = DiscountAllocator.allocateDiscountTotal(testItems, new ArrayList(), rabat, DiscountMode2.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, trybTestowy);
                    boolean zlozonaKeyAlreadySeen = false;

                    if (rabat.round(2).compareTo(proposed.round(2)) == 0) {
                        // For fractional lines a discount match is not enough: the pieces must
                        // also add up to the original net price times quantity at two decimals, so
                        // the split cannot change the line's value.
                        if (wcomboTest.round(2).compareTo(o.netPrice.multiply(o.quantity).round(2)) == 0) {
                            // ta wersja sie podziela, ale czy juz ma sens?
                            // ile ted zuzywamy pozycji bazowej, ile pozostalo?
                            zlozonaKeyAlreadySeen = true;
                            unitItems.add(modelDzielony);
                            itemsPart.add(as);
                            // Reversing puts the matched split slot first, ahead of the unit slots
                            // added earlier; the Allocation gets the remainder prevQuantity as its
                            // quantity.
                            Collections.reverse(itemsPart);
                            result = new Allocation(model, prevQuantity, itemsPart, split);
                            return result;
                        }
                    }
                    // When the remainder is down to one step, one more 0.1 unit is fixed as its
                    // own item and slot and the split part restarts from zero; for 0.5 with
                    // itemsPart empty, after 0.4/0.1 fails a 0.1 unit is fixed and prevQuantity
                    // restarts at 0.4.
                    if (prevQuantity.compareTo(increment) <= 0 
                            || (prevQuantity.compareTo(TNumbersFactory.ZERO) < 0)) {

                        if (zlozonaKeyAlreadySeen) {
                            break;
                        }
                        // Used quantity is counted from the number of slots in itemsPart, one step
                        // per slot.
                        INumber iloscZuzyta = increment.multiply(TNumbersFactory.createNumber(itemsPart.size()));
                        INumber pozostaloPoIloscZuzyta = TNumbersFactory.createNumber(iloscPozycji.subtract(iloscZuzyta));
                        if (pozostaloPoIloscZuzyta.compareTo(increment) > 0) {
                            unitItems.add(new AllocationItem(increment, model.price, increment.multiply(model.price), model.netPrice, model.grossPrice, model.lineNo, model.lineId, model.extraData));
                            itemsPart.add(new AllocationSlot(model.lineNo, model.lineId, increment, true));
                        }
                        iloscZuzyta = increment.multiply(TNumbersFactory.createNumber(itemsPart.size()));
                        prevQuantity = TNumbersFactory.createNumber(iloscPozycji.subtract(iloscZuzyta));
                        iloscDzielona = TNumbersFactory.createNumber(0);
                        // Stops once the slot count equals the quantity in tenths, e.g. five slots
                        // for 0.5.
                        if (safety > 100 || itemsPart.size() == iloscPozycji.multiply(TNumbersFactory.TEN).asInt()) {
                            break;
                        }
                    }
                    safety++;
                }
            } else {
                // integral quantity: split off parts in steps of 1
                INumber iloscDzielona = TNumbersFactory.createNumber(0);
                int safety = 0;
                oneQuantity:
                while (prevQuantity.compareTo(TNumbersFactory.ONE) > 0 && safety < 100) {
                    ArrayList testItems = new ArrayList();
                    prevQuantity = prevQuantity.subtract(TNumbersFactory.ONE);
                    iloscDzielona = iloscDzielona.add(TNumbersFactory.ONE);

                    INumber wDzielona = model.price.multiply(iloscDzielona);
                    AllocationItem modelDzielony = new AllocationItem(iloscDzielona, model.price, wDzielona, model.netPrice, model.grossPrice, model.lineNo, model.lineId, model.extraData);

                    AllocationSlot as = new AllocationSlot(model.lineNo, model.lineId, iloscDzielona, true);

                    INumber wReszta = model.price.multiply(prevQuantity);
                    AllocationItem modelPrev = new AllocationItem(prevQuantity, model.price, wReszta, model.netPrice, model.grossPrice, model.lineNo, model.lineId, model.extraData);

                    // testujmy zakres pozycji
                    testItems.add(modelDzielony);
                    // Here preceding items come before the unit pieces and the remainder, and a
                    // match needs only the discount, with no check of the line value.
                    testItems.addAll(prevItems);
                    testItems.addAll(unitItems); // dołączyłem kolejne, jednostkowe pozycje, jesli jeszcze sie nie zdarzył caly test
                    testItems.add(modelPrev);
                    testItems.addAll(nextItems);
                    INumber proposed = DiscountAllocator.allocateDiscountTotal(testItems, new ArrayList(), rabat, DiscountMode2.VDPR_STANDARD_WITH_SPLIT_ITEMS, true, trybTestowy);
                    boolean zlozonaKeyAlreadySeen = false;

                    // A discount match at two decimals returns at once, with the matched slot
                    // moved first by the reversal.
                    if (rabat.round(2).compareTo(proposed.round(2)) == 0) {
                        // ta wersja sie podziela, ale czy juz ma sens?
                        // ile ted zuzywamy pozycji bazowej, ile pozostalo?
                        zlozonaKeyAlreadySeen = true;
                        unitItems.add(modelDzielony);
                        itemsPart.add(as);
                        Collections.reverse(itemsPart);
                        result = new Allocation(model, prevQuantity, itemsPart, split);
                        return result;
                    } else if (prevQuantity.compareTo(TNumbersFactory.ONE) <= 0) {
                        if (zlozonaKeyAlreadySeen) {
                            break;
                        }
                        INumber one = TNumbersFactory.createNumber(1);
                        INumber iloscZuzyta = one.multiply(TNumbersFactory.createNumber(itemsPart.size()));
                        INumber pozostaloPoIloscZuzyta = TNumbersFactory.createNumber(iloscPozycji.subtract(iloscZuzyta));
                        if (pozostaloPoIloscZuzyta.compareTo(one) > 0) {
                            unitItems.add(new AllocationItem(one, model.price, one.multiply(model.price), model.netPrice, model.grossPrice, model.lineNo, model.lineId, model.extraData));
                            itemsPart.add(new AllocationSlot(model.lineNo, model.lineId, one, true));
                        }
                        iloscZuzyta = one.multiply(TNumbersFactory.createNumber(itemsPart.size()));
                        prevQuantity = TNumbersFactory.createNumber(iloscPozycji.subtract(iloscZuzyta));
                        iloscDzielona = TNumbersFactory.createNumber(0);
                        // Stops once the slot count equals the whole quantity, e.g. three slots
                        // for quantity 3.
                        if (safety > 100 || itemsPart.size() == iloscPozycji.asInt()) {
                            break oneQuantity;
                        }
                    }
                    safety++;
                } // prevQuantity.compareTo(TNumbersFactory.ONE) > 0 && safety < 100
            }
            // After its search fails, the original item, not its copy, joins the preceding items
            // of later trials.
            prevItems.add(o);
        }
        return result;
    }
    
    /**
     * Splits ilosc off a copy of the item without testing any discount, recording quantity minus
     * ilosc as a single slot with the true flag, e.g. 5 and 2 give a slot of 3.
     */
    public static Allocation splitSingleItem(AllocationItem model, INumber ilosc, boolean trybTestowy) {
        Allocation result;
        AllocationItem part1 = model.copy();
        INumber resztaPoIlosc = part1.quantity.subtract(ilosc);
        ArrayList pomocnicza = new ArrayList();
        pomocnicza.add(new AllocationSlot(part1.lineNo, part1.lineId, resztaPoIlosc, true));
        result = new Allocation(part1, ilosc, pomocnicza, trybTestowy);
        return result;
    }

    // Applies the allocation to the receipt lines; lines created by the split are appended to the given list.
    public static RecalcResult applyAllocation(ArrayList lines, CandidateSet receiptLines, Allocation allocation) {
        // Changed slots overwrite the line quantity and recompute net and gross values at two
        // decimals, e.g. 3 × 1.999 gives 6.00.
        for (AllocationSlot slot : allocation.changedSlots) {
            LineItem line = receiptLines.getLine(slot.lineNo);
            line.quantity = slot.quantity;
            line.netValue = line.quantity.multiply(line.netPrice).round(2);
            line.grossValue = line.quantity.multiply(line.grossPrice).round(2);
            line.quantityChanged = true;
        }
        // Source slots only set the flag; their zero quantity is never applied to the line.
        Iterator iterator = allocation.sourceSlots.iterator();
        while (iterator.hasNext()) {
            receiptLines.getLine(((AllocationSlot) iterator.next()).lineNo).splitSource = true;
        }
        // Non-added part slots update existing lines in place before any copy is made, so copies
        // below start from the already updated lines.
        for (AllocationSlot slot : allocation.partSlots) {
            if (slot.added) {
                continue;
            }
            LineItem line = receiptLines.getLine(slot.lineNo);
            line.quantity = slot.quantity;
            line.netValue = line.quantity.multiply(line.netPrice).round(2);
            line.grossValue = line.quantity.multiply(line.grossPrice).round(2);
            line.quantityChanged = true;
        }
        int addedCount = 0;
        for (AllocationSlot slot : allocation.partSlots) {
            if (!slot.added) {
                continue;
            }
            LineItem addedLine = receiptLines.getLine(slot.lineNo).copy();
            addedLine.quantity = slot.quantity;
            addedLine.netValue = addedLine.quantity.multiply(addedLine.netPrice).round(2);
            addedLine.grossValue = addedLine.quantity.multiply(addedLine.grossPrice).round(2);
            addedLine.addedBySplit = true;
            // Numbered from getLineCount() upward, adding the count of copies already appended in
            // this call.
            addedLine.lineNo = receiptLines.getLineCount() + addedCount;
            // Cleared on the copy so collectAllocations reads it back as an added line, not as a
            // source line.
            addedLine.splitSource = false;
            addedLine.remainder = slot.isRemainder();
            lines.add(addedLine);
            addedCount++;
        }
        // The PRZELICZ_JESZCZE_RAZ status is returned in every case.
        return new RecalcResult(RecalcStatus.PRZELICZ_JESZCZE_RAZ);
    }

    // Groups the split-related lines into allocations keyed by line id.
    public static HashMap collectAllocations(ArrayList lines) {
        HashMap map = new HashMap();
        HashSet seenIds = new HashSet();
        for (LineItem line : (ArrayList<LineItem>) lines) {
            // Lines with none of the three split flags take no part in any Allocation.
            if (!line.addedBySplit && !line.quantityChanged && !line.splitSource) {
                continue;
            }
            // Lines sharing a line id, such as a source line and the copies made from it, share
            // one Allocation.
            Allocation allocation = (Allocation) map.get(line.lineId.toString());
            if (allocation == null) {
                allocation = new Allocation();
            }
            // splitSource wins over addedBySplit, which wins over quantityChanged, so each line
            // feeds exactly one slot list.
            if (line.splitSource) {
                // seenIds keeps one zero-quantity source slot per line id even when several source
                // lines share that id.
                if (!seenIds.contains(line.lineId.toString())) {
                    allocation.sourceSlots.add(new AllocationSlot(line.lineNo, line.lineId, TNumbersFactory.ZERO, false));
                    seenIds.add(line.lineId.toString());
                }
                AllocationSlot slot = new AllocationSlot(line.lineNo, line.lineId, line.quantity, false);
                slot.setRemainder(line.remainder);
                // Recorded as not added, so applyAllocation updates this line in place instead of
                // copying it.
                allocation.partSlots.add(slot);
            } else if (line.addedBySplit) {
                AllocationSlot slot = new AllocationSlot(line.lineNo, line.lineId, line.quantity, true);
                slot.setRemainder(line.remainder);
                allocation.partSlots.add(slot);
            } else if (line.quantityChanged) {
                allocation.changedSlots.add(new AllocationSlot(line.lineNo, line.lineId, line.quantity, false));
            }
            map.put(line.lineId.toString(), allocation);
        }
        return map;
    }

    /**
     * Returns a map with one entry for lineId, holding an Allocation with a single zero-quantity
     * source slot at lineNo; map and seenIds are new, so the lookup and the check take the
     * creating path every time.
     */
    public static HashMap createSourceAllocation(CalculationContext context, UUID lineId, int lineNo) {
        HashMap map = new HashMap();
        HashSet seenIds = new HashSet();
        Allocation allocation = (Allocation) map.get(lineId.toString());
        if (allocation == null) {
            allocation = new Allocation();
        }
        if (!seenIds.contains(lineId.toString())) {
            allocation.sourceSlots.add(new AllocationSlot(lineNo, lineId, TNumbersFactory.ZERO, false));
            seenIds.add(lineId.toString());
        }
        map.put(lineId.toString(), allocation);
        return map;
    }

    /**
     * Counts lines flagged addedBySplit; logSplitFailure compares this count with the limit of 30.
     */
    public static int countAddedLines(ArrayList lines) {
        int count = 0;
        for (LineItem line : (ArrayList<LineItem>) lines) {
            if (line.addedBySplit) {
                count++;
            }
        }
        return count;
    }

    public static void logSplitFailure(AppLogger log, DiscountRule rule, RecalcStatus status, ArrayList lines) {
        // Empty for a null rule, otherwise the lowercased category display name followed by the
        // rule id.
        String ruleInfo = rule == null ? "" : RuleKinds.displayName(rule.getRuleCategory()).toLowerCase() + " [ruleId =" + rule.getId() + "] ";
        // This status logs the plain warning; any other status logs only when more than 30 lines
        // were added by splits, and otherwise nothing is logged.
        if (status == RecalcStatus.NIE_UDALO_ROZBIC_SIE_POZYCJI) {
            log.log(Level.WARNING, "Nie uda\u0142o rozbi\u0107 si\u0119 rabatu w regule: " + ruleInfo);
            return;
        }
        int addedCount = countAddedLines(lines);
        if (addedCount > 30) {
            String details = ". Ilo\u015b\u0107 pozycji wprowadzonych z rozbicia " + addedCount
                    + " przekracza dopuszczaln\u0105 ilo\u015b\u0107: 30";
            log.log(Level.WARNING, "Nie uda\u0142o rozbi\u0107 si\u0119 rabatu w regule: " + ruleInfo + details);
            return;
        }
    }
}
