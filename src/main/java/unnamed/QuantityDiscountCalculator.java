/*
 * Computes a quantity discount over the basket items that match a rule's targets. It totals the
 * matched groups, counts how many full group sizes fit, and then walks the groups in key order.
 * Each group supplies items toward the bought quantity, and while discounted units remain, those
 * items also get per-unit deduction amounts that are summed into a discount group. The result
 * pairs those discount groups with entries for every bought item.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class QuantityDiscountCalculator {

    public static DiscountResult3 calculateQuantityDiscount(DiscountRule rule, Basket basket,
            DiscountFilter filter, AppLogger logger) throws ItemAccessException {
        ArrayList<LineItem> items = DiscountAllocator.collectItems(rule, basket, filter, true);
        CandidateSet candidateSet = new CandidateSet(basket.getSettings(), items, basket.getItemCount());
        INumber qty = TNumbersFactory.ZERO;
        ArrayList<LineGroup> groups = new ArrayList<LineGroup>();
        for (ItemTarget target : rule.getTargets()) {
            LineGroup group = candidateSet.getGroups().get(target.getCode());
            if (group != null) {
                qty = qty.add(group.getAmount());
                groups.add(group);
            }
        }

        // Only full sets count: a quantity of 7 with group size 3 gives 2, and the remainder of 1
        // is dropped.
        INumber count = qty.divideAndRemainder(TNumbersFactory.createNumber(rule.getGroupSize()))[0];
        // Fewer units than one full set returns an empty result rather than null.
        if (count.isZero()) {
            return new DiscountResult3(new ArrayList<DiscountGroup>(), new ArrayList<DiscountEntry>(), 0,
                    0);
        }

        // poza trybem 1 rabat naliczany jest tylko raz
        if (rule.getMode()!=1) {
            count = TNumbersFactory.ONE;
        }

        // ile możliwych rabatów?
        INumber take = count.multiply(TNumbersFactory.createNumber(rule.getGroupSize()));
        // take is the bought quantity and discQty the discounted one; with count 2, group size 3
        // and group count 1, six units are taken and two are discounted.
        INumber discQty = count.multiply(TNumbersFactory.createNumber(rule.getGroupCount()));

        // Sorting by key fixes which groups supply the taken and discounted units first, whatever
        // the order of the targets.
        Collections.sort(groups, new GroupKeyComparator());
        HashSet<String> processed = new HashSet<String>();

        ArrayList<DiscountGroup> discountGroups = new ArrayList<DiscountGroup>();

        // kupione pozycje, nie te, na które jest rabat
        ArrayList<LineItem> takenItems = new ArrayList<LineItem>();

        // Both remainders carry across groups, so earlier groups use up quantity before later ones
        // are reached.
        INumber myRest = take;
        INumber myDiscRest = discQty;
        for (LineGroup group : groups) {
            // Items are requested only for the quantity still needed, not for the whole group.
            ArrayList<LineItem> taken = group.getItemsFor(myRest);
            takenItems.addAll(taken);

            if (myDiscRest.isPositive()) {
                // Discounted units come from the items just taken in this group, split to the
                // remaining discount quantity.
                ArrayList<LineItem> takenAmounts = LineGroup.splitItems(myDiscRest, taken);
                ArrayList<DiscountEntry> entries = new ArrayList<DiscountEntry>();
                INumber lastTakenQty = TNumbersFactory.ZERO;
                INumber discountQty = TNumbersFactory.ZERO;
                for (LineItem takenItem : takenAmounts) {
                    INumber takenQty = TNumbersFactory.ZERO;
                    // The per-unit discount is the net price less the rule's unit deduction;
                    // unlike the value calculator, nothing is rounded here.
                    INumber itemPrice = takenItem.netPrice.subtract(rule.getUnitDeduction());
                    INumber itemValue = TNumbersFactory.ZERO;
                    // Trace: net price 10, deduction 2, item quantity 3 and two units left give
                    // takenQty 2, value 16 and no units left.
                    if (takenItem.quantity.compareTo(myDiscRest)>=0) {
                        takenQty = myDiscRest;
                        itemValue = itemPrice.multiply(myDiscRest);
                        myDiscRest = TNumbersFactory.ZERO;
                    } else {
                        takenQty = takenItem.quantity;
                        itemValue = itemPrice.multiply(takenItem.quantity);
                        myDiscRest = myDiscRest.subtract(takenItem.quantity);
                    }

                    // A non-positive value is logged and left out of the total, yet the entry
                    // below is still recorded.
                    if (!itemValue.isPositive()) {
                        logger.log(Level.INFO, "Cena pozycji: [" + takenItem.code + "] jest zbyt ma\u0142a do nalo\u017cenia rabatu." +
                            " Obliczony rabat na t\u0105 pozycj\u0119: " + itemValue.toStringFormatted("0.00") + ". Rabat nie zostanie na\u0142o\u017cony.");
                    } else {
                        discountQty = discountQty.add(itemValue);
                    }
                    entries.add(new DiscountEntry(takenItem.code, takenQty, false, takenItem.lineId));
                    lastTakenQty = takenQty;
                    processed.add(takenItem.code);
                    if (myDiscRest.isZero()) {
                        break;
                    }
                }

                // discountQty holds a summed money amount, not a quantity, and becomes a value
                // discount.
                DiscountValue2 discount = DiscountFactory.create(DiscountType.VALUE, discountQty);
                DiscountGroup discountGroup = new DiscountGroup(discount, entries);
                // The last taken quantity is recorded only when the group covers a single entry.
                if (entries.size() == 1) {
                    discountGroup.setLastTaken(lastTakenQty);
                }
                discountGroups.add(discountGroup);
            }

            // Reduces the bought remainder by each taken item's full quantity; reaching zero ends
            // the walk over the groups.
            for (LineItem takenItem : taken) {
                if (takenItem.quantity.compareTo(myRest)==0) {
                    myRest = TNumbersFactory.ZERO;
                } else {
                    myRest = myRest.subtract(takenItem.quantity);
                }
            }
            if (myRest.isZero()) {
                break;
            }
        }

        // These entries list every bought item with its full quantity, apart from the discounted
        // entries held in the groups.
        ArrayList<DiscountEntry> discountedEntries = new ArrayList<DiscountEntry>();
        for (LineItem item : takenItems) {
            discountedEntries.add(new DiscountEntry(item.code, item.quantity, false, item.lineId));
        }
        return new DiscountResult3(discountGroups, discountedEntries, 0, 0);
    }

}
