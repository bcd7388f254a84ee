/*
 * Holds one string and reports a match when another type's value equals it ignoring case; a null
 * argument value gives no match.
 */
package unnamed;

public class CaseInsensitiveText implements PaymentMethodType{

    private String value = "";

    public CaseInsensitiveText(String value) {
        this.value = value;
    }

    @Override
    public boolean matches(PaymentMethodType text) {
        if (this.value.equalsIgnoreCase(text.getValue())){
            return true;
        }
        return false;
    }

    @Override
    public String getValue() {
        return this.value;
    }
}
