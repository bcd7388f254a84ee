package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One top-up or bill payment of a prepaid session: what was chosen, the gateway's answers for it
 * and whether it was activated (confirmed after the document was paid).
 */
public class PrepaidItem implements BillItem {

    private final String id = UUID.randomUUID().toString();
    private final PaymentType paymentType;
    private final Customer shop;
    private final TopUpType type;
    private final Operator operator;
    private String productCode;
    private BigDecimal amount;
    private TopupResponse billResponse;
    private TopupResponse billStatus;
    private TopupReply prepaidResponse;
    private TopupReply prepaidStatus;
    private boolean activated;

    public PrepaidItem(PaymentType paymentType, Customer shop, TopUpType type, Operator operator) {
        this.paymentType = paymentType;
        this.shop = shop;
        this.type = type;
        this.operator = operator;
    }

    public void setProduct(String productCode, BigDecimal amount) {
        this.productCode = productCode;
        this.amount = amount;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getProductName() {
        return productCode;
    }

    public TopupResponse getBillResponse() {
        return billResponse;
    }

    public void setBillResponse(TopupResponse billResponse) {
        this.billResponse = billResponse;
    }

    public void setBillStatus(TopupResponse billStatus) {
        this.billStatus = billStatus;
    }

    public TopupReply getPrepaidResponse() {
        return prepaidResponse;
    }

    public void setPrepaidResponse(TopupReply prepaidResponse) {
        this.prepaidResponse = prepaidResponse;
    }

    public void setPrepaidStatus(TopupReply prepaidStatus) {
        this.prepaidStatus = prepaidStatus;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /** The top-up code of an Offline top-up (the confirmed one first); null for other items. */
    public String getTelecode() {
        TopupReply reply = prepaidStatus != null ? prepaidStatus : prepaidResponse;
        return reply != null ? reply.getCode() : null;
    }

    /** The customer's confirmation, with the top-up code. */
    public String[] getOriginalReceipt(int width) {
        return receipt(width, "ORYGINAŁ", true);
    }

    /** The shop's copy; the top-up code is not printed on it. */
    public String[] getCopyReceipt(int width) {
        return receipt(width, "KOPIA", false);
    }

    private String[] receipt(int width, String title, boolean withCode) {
        List<String> lines = new ArrayList<>();
        if (shop != null && shop.getName() != null) {
            lines.add(ThreadUtils.truncate(shop.getName(), width));
        }
        lines.add((paymentType == PaymentType.BILL ? "OPŁATA" : "DOŁADOWANIE") + " - " + title);
        lines.add(ThreadUtils.truncate(operator.getName() + " " + productCode, width));
        if (type != null) {
            lines.add(type.getLabel());
        }
        lines.add("Kwota: " + amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        TopupResponse bill = billStatus != null ? billStatus : billResponse;
        if (bill != null) {
            if (bill.getOrder() != null) {
                lines.add("Numer: " + bill.getOrder().getDescription());
            }
            addResult(lines, bill.getResult());
        }
        TopupReply reply = prepaidStatus != null ? prepaidStatus : prepaidResponse;
        if (reply != null) {
            addResult(lines, reply.getResult());
            if (withCode && getTelecode() != null) {
                lines.add("TELEKOD: " + getTelecode());
            }
        }
        return lines.toArray(new String[0]);
    }

    private static void addResult(List<String> lines, TopupResult result) {
        if (result != null) {
            lines.add("Transakcja: " + result.getTransactionId());
            lines.add("Status: " + result.getStatus());
        }
    }
}
