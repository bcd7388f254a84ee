/*
 * Fixed table of top-up operators, each tying a payment type, a numeric id, a display name and two
 * amount strings together. When no product catalog is available, TopUpService sends getId as the
 * operator id and uses getName as the product code. findByName maps a typed name back to a
 * constant.
 */
package unnamed;

public enum Operator {
    TMobile(PaymentType.PREPAID, 2, "T-Mobile","5 - 500/1", "5, 10, 20, 25, 30, 35, 40, 50, 60, 70, 80, 100, 150"),
    Orange(PaymentType.PREPAID, 3, "Orange", "5, 10, 30, 40, 50, 100, 200", "5, 10, 30, 35, 40, 50, 100, 200"),
    Heyah(PaymentType.PREPAID, 4, "Heyah", "5 - 500/1", "5, 10, 20, 25, 30, 35, 40, 50, 60, 70, 80, 100, 150"),
    Play(PaymentType.PREPAID, 7, "Play", "5 - 500/1", "5, 10, 30, 40, 50, 60, 100"),
    Telepin(PaymentType.PREPAID, 8, "Telepin", "N/D", "10, 15, 25, 50, 100"),
    Telegrosik(PaymentType.PREPAID, 9, "Telegrosik", "N/D", "10, 20, 50"),
    Plus(PaymentType.PREPAID, 13, "Plus", "5 - 500/1", "5, 10, 20, 25, 30, 40, 50, 60, 80, 100, 150, 200"),
    Paysafecard(PaymentType.BILL, 16, "Paysafecard", "N/D", "20, 30, 50, 100, 200"),
    Lycamobile(PaymentType.PREPAID, 18, "Lycamobile", "N/D", "5, 10, 20, 25, 30, 50, 100"),
    Virgin(PaymentType.PREPAID, 20, "Virgin", "5, 10, 30, 50, 100, 150", "5, 10, 30, 50, 100, 150"),
    Unknow(PaymentType.PREPAID, -1, "", "", "");

    private final int id;
    private final String name;
    /**
     * Kept as display text; nothing in this enum parses amountRange or amountList into numbers.
     */
    private final String amountRange;
    private final String amountList;
    private final PaymentType paymentType;

    Operator(PaymentType type, int id, String name, String amountRange, String amountList) {
        this.id = id;
        this.name = name;
        this.amountRange = amountRange;
        this.amountList = amountList;
        this.paymentType = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmountRange() {
        return amountRange;
    }


    public String getAmountList() {
        return amountList;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    /**
     * Linear case-insensitive scan over values() in declaration order, where the first match wins.
     * Returns null when nothing matches. A null argument also gives null, because
     * equalsIgnoreCase(null) is false for every constant.
     */
    public static Operator findByName(String name) {
        for (Operator operator: Operator.values()) {
            if (operator.getName().equalsIgnoreCase(name)) {
                return operator;
            }
        }
        return null;
    }
}
