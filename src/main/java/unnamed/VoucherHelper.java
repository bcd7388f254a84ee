/*
 * Issues vouchers and redeems them against basket lines. createVoucher sums matching purchase
 * values and picks the voucher value from the rule's first or second threshold and amount. It then
 * builds a loyalty document, a voucher option and a result line. applyVoucherToItems spends a
 * voucher's value over matching lines in basket order, attaching a voucher owner to each line it
 * draws from. It then records the total used on the voucher.
 */
package unnamed;

import java.util.UUID;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.RoundingMode;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class VoucherHelper {
    /**
     * A positive attribute 25 acts as an upper limit: a purchase above it gets an empty result. A
     * missing, empty or non-positive attribute means no limit.
     */
    static VoucherResult createVoucher(DiscountRule rule, Basket basket, String period) {
        CardHolderInfo owner = new CardHolderInfo(rule);

        INumber value = TNumbersFactory.ZERO;
        INumber timeFactor = TNumbersFactory.ZERO;

        INumber purchaseValue = DiscountAllocator.sumMatchingValues(rule, basket, DiscountRateResolver.resolveRates(rule), true);

        RuleAttribute atr25 = rule.getAttribute(25);
        INumber limit25 = null;
        if (atr25 != null && atr25.getValue() != null && atr25.getValue().length() > 0) {
            limit25 = TNumbersFactory.createNumber(atr25.getValue());
        }
        if (limit25 != null && limit25.isPositive()) {
            if (purchaseValue.compareTo(limit25) > 0) {
                return new VoucherResult();
            }
        }
        // obliczenie mnożnika na podstawie wartości dokumentu
        if (rule.getSecondThreshold() != null && !rule.getSecondThreshold().isZero() && rule.getSecondAmount() != null && !rule.getSecondAmount().isZero()) {
            timeFactor = purchaseValue.divide(rule.getSecondThreshold(), 0, RoundingMode.DOWN);
        }

        // With no second-threshold multiple, a zero threshold always pays the first amount.
        // Otherwise the first amount is paid once the purchase reaches the threshold, since the
        // whole-number quotient is then positive. Example: threshold 50 gives 0 for 49.99 and 2
        // for 120. Reaching the second threshold pays the second amount instead.
        if (timeFactor.isZero()) {
            // próg jest ustawiony na zero
            if (rule.getThreshold().isZero()) {
                value = rule.getAmount();
            } // wartość bonu jest naliczana tylko wtedy gdy osiągnięty jest próg
            else if ((purchaseValue.divide(rule.getThreshold(), 0, RoundingMode.DOWN)).isPositive()) {
                value = rule.getAmount();
            }
        } else {
            // po osiągnięciu drugiego progu wartością bonu jest druga kwota
            value = rule.getSecondAmount();
        }
        if (value.isPositive()) {

            INumber count = value;
            LoyaltyDocument loyaltyDoc = null;
            String categoryCode = null;
            // A DataException here is only printed, so the voucher is still created below with a
            // null loyalty document.
            try {
                categoryCode = rule.getCategoryCode();

                loyaltyDoc = VoucherFactory.createDocument(
                        Integer.valueOf(ContextHolder.getInstance().getCode(rule.getHeader())),
                        rule.getCode(),
                        categoryCode,
                        owner.getTaxNumber(),
                        owner.getEmployee(),
                        2070);
            } catch (DataException ex) {
                ex.printStackTrace();
            }

            JournalOption ownerOption = VoucherFactory.createVoucherOption(VoucherType.bon, count, UUID.randomUUID().toString(), owner.getHolderName(), period, loyaltyDoc);
            VoucherLine resLine = ResultLine.createVoucherLine(rule, rule.getHeader(), ownerOption.getCode(), ownerOption.getAmount(), rule.getRuleCategory());
            return new VoucherResult(resLine, ownerOption);
        }
        return new VoucherResult();
    }

    /**
     * Except for Regula_BonPunktowy rules, the matching purchase value must reach the threshold,
     * or a message result is returned.
     */
    static VoucherUseResult applyVoucherToItems(DiscountRule rule, Voucher bon, Basket basket) {
        INumber summaryValue = DiscountAllocator.sumMatchingValues(rule, basket, DiscountRateResolver.resolveRates(rule), false);
        if (rule.getRuleCategory() != RuleCategory.Regula_BonPunktowy && summaryValue.compareTo(rule.getThreshold()) < 0) {
            return new VoucherUseResult("Próg wartości paragonu pozwalający na wykorzystanie bonu nie został przekroczony.");
        }

        DiscountRateInfo itemFilter = DiscountRateResolver.resolveRateInfo(rule, true);

        INumber pointsToUse = TNumbersFactory.createNumber(bon.getValue());
        INumber pointsUsed = TNumbersFactory.ZERO;
        try {
            // Points are spent in basket order and the loop stops once none remain, skipping
            // cancelled lines. Each line offers its value minus what was already deducted.
            // Example: 30 points over lines with 12 and 25 left takes 12, then 18. An exception
            // stops the loop, but what was already used is still recorded below.
            for (int index = 0; index < basket.getItemCount(); index++) {
                if (basket.isCancelled(index)) {
                    continue;
                }
                if (!pointsToUse.isPositive()) {
                    break;
                }

                boolean isRedemptionAllowed = basket.isReward(index);
                // The scope is fixed at 1, so the promotion argument passed to matches is always
                // true whatever the rule allows.
                int itemScope = 1;
                DocumentHeader documentTypeHeader = basket.getDocumentHeader(index);
                DocumentHeader lineTypeHeader = basket.getLineHeader(index);
                String warehouseText = basket.getWarehouse(index);
                boolean isPromotionPrice = false;
                try {
                    // Only a flag equal to "1", ignoring case, marks a promotional price; an
                    // exception while reading it is printed and the line is treated as not
                    // promotional.
                    String icdata = basket.getPromotionFlag(index);
                    if (icdata != null && icdata.equalsIgnoreCase("1")) {
                        isPromotionPrice = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                boolean isItemForRule = itemFilter.matches(isRedemptionAllowed, documentTypeHeader,
                        warehouseText, lineTypeHeader,
                        itemScope != 0 || rule.isPromotionAllowed(), isPromotionPrice);

                if (isItemForRule) {
                    // wartość pozycji pomniejszona o wartość już odliczoną
                    INumber tmpItemValue = basket.getLineValue(index).subtract(basket.getDeductedValue(index));

                    INumber tmpRealPoints = TNumbersFactory.ZERO;
                    if (tmpItemValue.compareTo(pointsToUse) >= 0) {
                        // wyliczonym kosztem jest całość dostępnych punktów
                        tmpRealPoints = pointsToUse;

                        // zużyto całość dostępnych punktów
                        pointsUsed = pointsUsed.add(pointsToUse);

                        // wszystkie punkty zostały wykorzystane, nie ma co dalej przetwarzać
                        pointsToUse = TNumbersFactory.ZERO;
                    } else {
                        // nie wszystkie punkty dostępne do wydania będą mogły zostać wykorzystane
                        pointsToUse = pointsToUse.subtract(tmpItemValue);

                        // po obliczeniu zostanie dodane do ilości punktów wykorzystanych
                        pointsUsed = pointsUsed.add(tmpItemValue);
                        tmpRealPoints = tmpItemValue;
                    }

                    // rozliczenie bonu dopisywane jest tylko dla niezerowej wartości
                    if (!tmpRealPoints.isZero()) {
                        basket.addVoucherOwner(index, VoucherOwnerFactory.createOwner(bon.getNumber(), rule.getCode(),
                                tmpRealPoints, bon.getValue(), rule.getCategoryCode()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The voucher gets its used value only when something was spent; otherwise a message
        // result says no lines matched.
        if (pointsUsed.isPositive()) {
            bon.setUsedValue(pointsUsed);
            return new VoucherUseResult(pointsUsed);
        }
        return new VoucherUseResult("Brak towarów dla których dedykowany jest bon.");
    }
}
