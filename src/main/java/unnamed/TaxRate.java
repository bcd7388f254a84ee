package unnamed;

/** A VAT rate as a fuel dispenser's controller knows it: its letter (A to G) and its value ("23", "ZW"). */
public class TaxRate {

    private final String value;

    public TaxRate(String letter, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
