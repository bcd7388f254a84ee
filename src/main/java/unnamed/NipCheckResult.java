package unnamed;

/** A NIP checked: whether it was given as a Polish NIP (polish) and whether its check digit is right (checkDigitValid). */
public class NipCheckResult {
	public final boolean polish;
	public final boolean checkDigitValid;

	NipCheckResult(boolean polish, boolean checkDigitValid) {
		this.polish = polish;
		this.checkDigitValid = checkDigitValid;
	}
}
