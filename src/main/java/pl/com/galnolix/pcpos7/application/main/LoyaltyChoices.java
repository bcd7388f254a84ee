package pl.com.galnolix.pcpos7.application.main;

/** The buttons of a loyalty service's dialog. */
public enum LoyaltyChoices {
	RETRY_CANCEL
}
