package unnamed;

import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;

/**
 * The SaleDocumentBuilder class contains functionality for creating
 * the sale document.
 */
public class SaleDocumentBuilder {

    /**
     *  Building receipt document.
     * @param uuid Document UUID.
     * @param currency The receipt.
     * @param positions Access to the receipts positions.
     * @param items Access to the data list with product item details.
     * @return Receipt document.
     */
    protected static JsonObject buildReceipt(String uuid,
                                             Receipt2 currency,
                                             PositionList positions,
                                             List<FuelLine> items) {
        // Keys are written in the order they are put: uuid, total, discount, items, then
        // customerInfo when it can be built.
        JsonObject document = new JsonObject();

        document.put("uuid", uuid);
        //Sale value
        document.put("total",
                currency.getTotal().asDouble());
        //Discount value
        document.put("discount",
                currency.getDiscount().asDouble());

        //Receipt items
        JsonArray itemList = new JsonArray();
        // Positions whose get throws LoyaltyPositionException, or that match no fuel line, are
        // left out, so items can be shorter than positions.
        for (int i = 0; i < positions.size(); i++) {

            ReceiptPosition position;
            try {
                position = positions.get(i);
            } catch (LoyaltyPositionException ex) {
                continue;
            }

            FuelLine line = null;
            // There is no break, so when several fuel lines share an index, the last one in the
            // list is used.
            for (FuelLine ILine : items) {

                if (ILine.getIndex() == position.getIndex()) {
                    line = ILine;
                }
            }
            if (line == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.put("productCode", line.getProductCode());
            // The position's own name is preferred. The name stored on the fuel line is used only
            // when reading it throws.
            try {
                item.put("productName", position.getName());
            } catch (Exception e) {
                item.put("productName", line.getProductName());
            }

            item.put("priceBrt", position.getGrossPrice().asDouble());
            item.put("quantity", position.getQuantity().asDouble());
            item.put("value", position.getValue().asDouble());
            item.put("dicount", position.getDiscount().asDouble());

            // A dispenser number of -1 and empty strings mean "not set", so these keys are left
            // out rather than written with placeholder values.
            if (line.getDispenserNumber() != -1) {
                item.put("dispenserNumber", line.getDispenserNumber());
            }
            if (!line.getSaleId().isEmpty()) {
                item.put("saleId", line.getSaleId());
            }
            if (!line.getTankCode().isEmpty()) {
                item.put("tankCode", line.getTankCode());
            }
            if (!line.getHoseCode().isEmpty()) {
                item.put("hoseCode", line.getHoseCode());
            }
            itemList.add(item);
        }
        document.put("items", itemList);

        //Customer details
        try {
            // Any failure while finding the customer or building its JSON drops the whole
            // customerInfo key. The document is still returned without it.
            JsonObject customerOptions = DispenserJson.customerToJson(
                    AppLauncher.getDataManager()
                            .getCustomers()
                            .get(AppLauncher.getDataManager().getCustomers().findKey(currency.getCustomerId())));
            String cardCode = null;
            // A failing card code read is ignored, so the customer info is still added, just
            // without cardCode.
            try {
                cardCode = currency.getCardCode();
            } catch (Exception e) {
            }

            if (cardCode != null && !cardCode.isEmpty()) {
                customerOptions.put("cardCode", cardCode);
            }
            document.put("customerInfo",
                    customerOptions);
        } catch (Exception ex) {
        }

        return document;
    }

    /**
     *  Building transaction number.
     * @param currency Receipt details.
     * @param doc Sale details.
     * @return Transaction details with ID number.
     */
    protected static JsonObject buildTransactionInfo(Receipt2 currency,
                                                     Receipt doc) {
        JsonObject document = new JsonObject();

        // The second element of the document's ids is used as the id: the invoice's, or the
        // receipt's own when doc is null. Any failure gives an empty transactionId.
        String id;
        try {
            if (doc != null) {
                id = Integer.toString(ContextHolder.getInstance()
                        .getIds(doc.getDocumentId())[1]);
            } else {
                id = Integer.toString(ContextHolder.getInstance()
                        .getIds(currency.getDocumentId())[1]);
            }
        } catch (Exception ex) {
            id = "";
        }
        document.put("transactionId", id);

        return document;
    }

    /**
     * Building a TimeWindow class object.
     * @param payment Whether the time window is enabled.
     * @param paymentDescription Label of the time window.
     * @param paymentFrom When time starts.
     * @param paymentTo When time ends.
     * @return Object with TimeWindow.
     */
    public static TimeRange createTimeWindow(final boolean  payment,
                                             final String   paymentDescription,
                                             final String   paymentFrom,
                                             final String   paymentTo) {

        // TimeWindow takes its arguments in a different order: from, to, enabled, label.
        return new TimeWindow(paymentFrom, paymentTo, payment,
                paymentDescription);
    }

    /**
     * A full pass looks for a form whose definition name contains "petrol" in any case before any
     * CARD form is tried. This way a petrol form wins even when a card form comes earlier. Errors
     * while reading forms, and finding no match, both come out as unchecked exceptions through
     * sneakyThrow.
     */
    protected static PaymentForm findPaymentForm(Currency2 currency) {
        try {
            try {
                for (int paymentIndex = 0; paymentIndex < currency.getPaymentFormCount(); paymentIndex++) {
                    PaymentForm paymentForm;
                    try {
                        paymentForm = currency.getPaymentForm(paymentIndex);
                    } catch (Exception ex) {
                        throw new Exception(ex.getMessage());
                    }

                    if (paymentForm
                            .getDefinition()
                            .getName().toLowerCase().contains("petrol")) {
                        return paymentForm;
                    }
                }

                for (int paymentIndex = 0; paymentIndex < currency.getPaymentFormCount(); paymentIndex++) {
                    PaymentForm paymentForm;
                    try {
                        paymentForm = currency.getPaymentForm(paymentIndex);
                    } catch (Exception ex) {
                        throw new Exception(ex.getMessage());
                    }

                    if (paymentForm
                            .getDefinition()
                            .getType() == PaymentType2.CARD) {
                        return paymentForm;
                    }
                }
            } catch (Exception ex) {
                // Any failure in either pass is replaced by this message, so the original
                // exception type and cause are not kept.
                throw new Exception("B\u0142\u0105d formy p\u0142atno\u015bci");
            }
            throw new Exception("Brak forma p\u0142atno\u015bci");
        } catch (Throwable exceptions) {
            throw sneakyThrow(exceptions);
        }
    }

    /**
     * Returns the first currency flagged as default. Elements that throw when read or checked are
     * skipped, not reported. Finding none throws unchecked.
     */
    protected static Currency2 findDefaultCurrency(Receipt2 currency) {
        try {
            CurrencyList currencies = currency
                    .getCurrencies();
            for (int index = 0; index < currencies.size(); index++) {

                try {
                    Currency2 element = currencies.get(index);

                    if (!element.isDefault()) {
                        continue;
                    }

                    return element;
                } catch (Exception ex) {
                }

            }
            throw new Exception("W programie nie zdefiniowano waluty domy\u015blnej");
        } catch (Throwable exceptions) {
            throw sneakyThrow(exceptions);
        }
    }

    /**
     * Creating a reference to the null sale handler.
     * @return Handler
     */
    protected static NullSaleHandler newNullSaleHandler() {
        return new NullSaleHandler();
    }

    // Rethrows the given throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(...)", so the
        // compiler sees the branch end.
        throw (T) thrown;
    }

}
