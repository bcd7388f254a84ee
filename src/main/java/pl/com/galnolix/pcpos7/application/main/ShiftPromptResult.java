package pl.com.galnolix.pcpos7.application.main;

import unnamed.Currency2;

/**
 * The operator's answer when asked about the shift at login, with the currencies deposited into
 * the drawer (empty when nothing was deposited).
 */
public class ShiftPromptResult {

	private final ShiftOpenResult outcome;
	private final Currency2[] currencies;

	public ShiftPromptResult(ShiftOpenResult outcome, Currency2[] currencies) {
		this.outcome = outcome;
		this.currencies = currencies == null ? new Currency2[0] : currencies;
	}

	public ShiftOpenResult getOutcome() {
		return outcome;
	}

	public Currency2[] getCurrencies() {
		return currencies;
	}
}
