package unnamed;

/**
 * A text value that can be matched against another one (how depends on the implementation).
 */
public interface PaymentMethodType {

	boolean matches(PaymentMethodType text);

	String getValue();
}
