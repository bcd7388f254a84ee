package unnamed;

/** A line of customer or sale data printed under a receipt's payments: its kind and text. */
public class PaymentLine3 {

    public enum Kind {
        CUSTOMER_CARD, LS_POINTS, LS_POINTS_TOTAL, NIP_NUMBER, CAR_LICENSE_PLATE, CAR_DRIVER_NAME, CAR_MILEAGE, BDO_NUMBER,
        ADDITIONAL_TEXT, MARKETING_TEXT, TRANSACTION_NUMBER, LS_POINTS_INCOME, LS_POINTS_OUTCOME, GTU_GROUPS,
        ORDER_FROM_CUSTOMER_NUMBER, CUSTOMER_PESEL, CUSTOMER_REGON, CUSTOMER_OTHERID, INVOICE_COMMENT, PHRASE_TRAIN,
        ORDER_KITCHEN_NUMBER
    }

    private final Kind type;
    private final String text;
    private final boolean large;
    private final boolean centered;

    public PaymentLine3(Kind type, String text, boolean large, boolean centered) {
        this.type = type;
        this.text = text;
        this.large = large;
        this.centered = centered;
    }

    public Kind getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public boolean isLarge() {
        return large;
    }

    public boolean isCentered() {
        return centered;
    }
}
