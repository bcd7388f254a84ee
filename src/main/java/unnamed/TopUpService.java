/*
 * Runs one top-up sale through a dialog and the gateway client, then checks its status later.
 * topUp picks mode, operator and amount either from the product catalog or from the Operator enum,
 * and records them in a new PrepaidItem. It then calls payBill for Online or topUp for Offline and
 * stores the gateway response on the item. confirm must run after topUp, because it queries status
 * using the transaction id held in whichever response the item carries.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.UUID;

public class TopUpService {
    private final TopupServiceClient gateway;
    private final PaymentType paymentType;
    private final ProductCatalog operatorCache;

    public TopUpService(TopupServiceClient gateway, PaymentType paymentType, ProductCatalog operatorCache) {
        this.gateway = gateway;
        this.paymentType = paymentType;
        this.operatorCache = operatorCache;
    }

    public PrepaidItem topUp(Customer customer, Dialog dialog, OperatorKey operatorKey) throws SoapFaultException, OperationException {
        // A fresh random reference is created on each call, so a repeated call sends a different
        // reference.
        String refId = UUID.randomUUID().toString();
        TopUpType topUpType;
        Operator selectedOperator;
        BigDecimal selectedAmount;
        int clientOperatorId;
        String productCode;

        // With a product catalog the product decides the mode and operator, otherwise both are asked for
        if (operatorCache.hasProducts(paymentType)) {
            // If a product matches the key, the mode and product prompts are skipped. Otherwise
            // the user picks a mode first and then a product for that mode.
            ProductLine4 product = operatorCache.findProduct(operatorKey);
            if (product == null) {
                TopUpType mode = TopupPrompts.askOperationMode(dialog, paymentType);
                product = TopupPrompts.selectProduct(dialog, paymentType, operatorCache, mode);
            }
            topUpType = TopupPrompts.operationModeOf(product);
            selectedOperator = TopupPrompts.findOperatorOf(product);
            selectedAmount = TopupPrompts.askAmount(dialog, product);
            // The product's count value is what the gateway later receives as the operator id.
            clientOperatorId = product.getCount();
            productCode = product.getCode();
        } else {
            topUpType = TopupPrompts.askOperationMode(dialog, paymentType);
            selectedOperator = TopupPrompts.askOperator(dialog, paymentType, topUpType);
            selectedAmount = TopupPrompts.askAmountForOperator(dialog, topUpType, selectedOperator);
            // Without a catalog, the enum's id is sent as the operator id and its name becomes the
            // product code.
            clientOperatorId = selectedOperator.getId();
            productCode = selectedOperator.getName();
        }

        PrepaidItem item = new PrepaidItem(paymentType, customer, topUpType, selectedOperator);
        item.setProduct(productCode, selectedAmount);

        if (topUpType == TopUpType.Online) {
            // Online mode asks for the phone number only after the amount is chosen, then passes
            // it to payBill.
            String phone = TopupPrompts.askPhoneNumber(dialog);
            item.setBillResponse(gateway.payBill(selectedAmount, phone, refId, clientOperatorId));
            return item;
        } else if (topUpType == TopUpType.Offline) {
            item.setPrepaidResponse(gateway.topUp(selectedAmount, refId, clientOperatorId));
            return item;
        } else {
            // TopUpType has only two constants, so this branch is reached only when the chosen
            // mode is null.
            throw new OperationException("Niewspierany typ operacji");
        }
    }

    public void confirm(ConfirmRequest request, PrepaidItem item) throws SoapFaultException, OperationException {
        // The bill response is checked first, so an item holding both responses is queried as a
        // bill. The request argument is not read.
        if (item.getBillResponse() != null) {
            item.setBillStatus(gateway.queryBill(item.getBillResponse().getResult().getTransactionId()));
        } else if (item.getPrepaidResponse() != null){
            item.setPrepaidStatus(gateway.checkPrepaidStatus(item.getPrepaidResponse().getResult().getTransactionId()));
        } else {
            throw new OperationException("Brak potwierdzenia operacji");
        }
    }
}
