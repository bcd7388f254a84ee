package pl.com.galnolix.pcpos7.application.main;

/** The kind of a loyalty service's dialog. */
public enum LoyaltyDialogs {
	QUESTION
}
