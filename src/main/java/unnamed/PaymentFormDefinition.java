package unnamed;

/**
 * A configured payment form (cash, a card service, a transfer, ...): its id and code, the name shown
 * to the cashier, its kind, the card or coupon service that handles it, whether change may be given
 * and whether using it needs a supervisor's authorization.
 */
public class PaymentFormDefinition {

	private final DocumentHeader id;
	private final String code;
	private final String name;
	private final PaymentType2 type;
	private final String serviceName;
	private final boolean changeAllowed;
	private final boolean authorizationRequired;

	public PaymentFormDefinition(DocumentHeader id, String code, String name, PaymentType2 type, String serviceName,
			boolean changeAllowed, boolean authorizationRequired) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.type = type;
		this.serviceName = serviceName == null ? "" : serviceName;
		this.changeAllowed = changeAllowed;
		this.authorizationRequired = authorizationRequired;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public PaymentType2 getType() {
		return type;
	}

	/** Name of the card or coupon service of the form; empty when none. */
	public String getServiceName() {
		return serviceName;
	}

	public boolean isChangeAllowed() {
		return changeAllowed;
	}

	public DocumentHeader getId() {
		return id;
	}

	/** Whether using the form needs a supervisor's authorization. */
	public boolean isAuthorizationRequired() {
		return authorizationRequired;
	}
}
