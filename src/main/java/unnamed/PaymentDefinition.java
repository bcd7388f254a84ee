package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A currency payments can be taken in: id, code, name and the exchange rate to the base currency
 * (1 for the base currency itself, which is the default one).
 */
public class PaymentDefinition {

	private final DocumentHeader id;
	private final String code;
	private final String name;
	private final INumber rate;
	private final boolean defaultCurrency;

	public PaymentDefinition(DocumentHeader id, String code, String name, INumber rate, boolean defaultCurrency) {
		this.id = id;
		this.code = code;
		this.name = name;
		this.rate = rate;
		this.defaultCurrency = defaultCurrency;
	}

	public DocumentHeader getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	/** Value of one unit of this currency in the base currency. */
	public INumber getExchangeRate() {
		return rate;
	}

	public boolean isDefault() {
		return defaultCurrency;
	}
}
