package unnamed;

/** Customer card codes as printed where the configuration masks them ([Application] CardCodeMasked). */
final class CardCodes {

	private CardCodes() {
	}

	/** Every character but the last four is printed as '*'. */
	static String mask(String code) {
		int shown = Math.min(4, code.length());
		return "*".repeat(code.length() - shown) + code.substring(code.length() - shown);
	}
}
