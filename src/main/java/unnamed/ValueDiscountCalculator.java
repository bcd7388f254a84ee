/*
 * Computes a value discount for the basket items that match a rule's targets. It first checks up
 * to four minimum-sum thresholds and a minimum item count, and returns null when any of them is
 * not met. Then each matched group, in target order and under an optional shared quantity cap,
 * supplies items whose per-unit deductions are rounded and summed into one discount group. The
 * result also lists every item that was used.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.logging.Level;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ValueDiscountCalculator {

    public static DiscountResult3 calculateValueDiscount(DiscountRule rule, Basket basket,
            DiscountFilter filter, AppLogger logger) throws ItemAccessException {
        ArrayList<LineItem> sourceItems = DiscountAllocator.collectItems(rule, basket, filter, true);
        CandidateSet candidateSet = new CandidateSet(basket.getSettings(), sourceItems, basket.getItemCount());

        // Each threshold applies only when it is set and positive; the four checks differ only in
        // the two trailing flags passed to sumLimitedAmounts.
        if (rule.getMinSum()!=null && rule.getMinSum().isPositive()) {
            final INumber sum = DiscountAllocator.sumLimitedAmounts(candidateSet, rule, basket, true, false, false);
            // Falling short returns null rather than an empty result, unlike the quantity
            // calculator.
            if (sum.compareTo(rule.getMinSum())<0) {
                return null;
            }
        }
        if (rule.getMinSumNet()!=null && rule.getMinSumNet().isPositive()) {
            final INumber sumNet = DiscountAllocator.sumLimitedAmounts(candidateSet, rule, basket, true, true, false);
            if (sumNet.compareTo(rule.getMinSumNet())<0) {
                return null;
            }
        }
        if (rule.getMinSumGross()!=null && rule.getMinSumGross().isPositive()) {
            final INumber sumGross = DiscountAllocator.sumLimitedAmounts(candidateSet, rule, basket, true, false, true);
            if (sumGross.compareTo(rule.getMinSumGross())<0) {
                return null;
            }
        }
        if (rule.getMinSumNetGross()!=null && rule.getMinSumNetGross().isPositive()) {
            final INumber sumNetGross = DiscountAllocator.sumLimitedAmounts(candidateSet, rule, basket, true, true, true);
            if (sumNetGross.compareTo(rule.getMinSumNetGross())<0) {
                return null;
            }
        }

        INumber qty = TNumbersFactory.ZERO;
        ArrayList<LineGroup> groups = new ArrayList<LineGroup>();
        // Groups keep the targets' order, and targets with no matching group are skipped.
        for (ItemTarget target : rule.getTargets()) {
            LineGroup group = candidateSet.getGroups().get(target.getCode());
            if (group!=null){
                qty = qty.add(group.getAmount());
                groups.add(group);
            }
        }

        // The comparison uses the total over all matched groups, so with no matches the total is
        // zero.
        if (qty.compareTo(rule.getMinItemsTotal())<0) {
            return null; // return null if minItemsTotal limit not met
        }

        // A null limit means no cap. Otherwise the cap is shared across the targets' groups in
        // the targets' order. For example, limit 5 with groups of 3 and 4 takes 3, then 2, and later groups get
        // 0.
        INumber limit = rule.getLimit();

        ArrayList<LineItem> usedItems = new ArrayList<LineItem>();
        ArrayList<DiscountGroup> discountGroups = new ArrayList<DiscountGroup>();
        for (LineGroup group : groups) {
            INumber groupQty = group.getAmount();
            if (limit!=null) {
                if (groupQty.compareTo(limit)>=0) {
                    groupQty = limit;
                    limit = TNumbersFactory.ZERO;
                } else {
                    limit = limit.subtract(groupQty);
                }
            }
            // A group cut to zero by a used-up cap is skipped and gets no discount group.
            if (groupQty.isZero()) {
                continue;
            }
            // ZBIERAM ZAKUPIONE DO LISTY...
            ArrayList<LineItem> taken = group.getItemsFor(groupQty);
            usedItems.addAll(taken);

            HashSet<String> processed = new HashSet<String>();
            // Tracks the units of this group still to be discounted; it starts over for every
            // group.
            INumber myRest = TNumbersFactory.createNumber(groupQty);

            ArrayList<DiscountEntry> entries = new ArrayList<DiscountEntry>();
            INumber lastTakenQty = TNumbersFactory.ZERO;
            INumber discount = TNumbersFactory.ZERO;
            for (LineItem item : taken) {
                // The per-unit discount is the net price minus the rule's unit deduction.
                INumber itemPrice = item.netPrice.subtract(rule.getUnitDeduction());

                INumber takenQty = TNumbersFactory.ZERO;
                INumber itemDiscount;
                // Trace: item quantity 4 with 3 units left takes 3 and ends the group; item
                // quantity 2 with 3 left takes both and leaves 1.
                if (item.quantity.compareTo(myRest)>=0) {
                    takenQty = myRest;
                    // Rounded to two decimal places for each item before it joins the group total,
                    // so the total is a sum of rounded amounts.
                    itemDiscount = itemPrice.multiply(myRest).round(2);
                    myRest = TNumbersFactory.ZERO;
                } else {
                    takenQty = item.quantity;
                    itemDiscount = itemPrice.multiply(item.quantity).round(2);
                    myRest = myRest.subtract(item.quantity);
                }

                // A non-positive amount is only logged and is not added to the group total.
                if (!itemDiscount.isPositive()) {
                    logger.log(Level.INFO, "Cena pozycji: [" + item.code + "] jest zbyt ma\u0142a do nalo\u017cenia rabatu." +
                            " Obliczony rabat na t\u0105 pozycj\u0119: " + itemDiscount.toStringFormatted("0.00") + ". Rabat nie zostanie na\u0142o\u017cony.");
                } else {
                    discount = discount.add(itemDiscount);
                }

                // The entry is recorded even when the item's discount was skipped, with the units
                // actually taken.
                entries.add(new DiscountEntry(item.code, takenQty, false, item.lineId));

                lastTakenQty = takenQty;
                processed.add(item.code);
                if (myRest.isZero()) {
                    break;
                }
            }
            // A group whose items all had non-positive discounts still yields a discount group
            // with a zero value.
            DiscountValue2 disc = DiscountFactory.create(DiscountType.VALUE, discount);
            DiscountGroup dg = new DiscountGroup(disc, entries);
            // setLastTaken applies only when the group consists of a single entry.
            if (entries.size() == 1) {
                dg.setLastTaken(lastTakenQty);
            }
            discountGroups.add(dg);
        }

        // Spakuj listę zakupionych produktów.
        ArrayList<DiscountEntry> discountedEntries = new ArrayList<DiscountEntry>();
        // Used items keep their full line quantities, even when only part of an item was
        // discounted.
        for (LineItem item : usedItems) {
            discountedEntries.add(new DiscountEntry(item.code, item.quantity, false, item.lineId));
        }
        return new DiscountResult3(discountGroups, discountedEntries, 0, 0);
    }

}
