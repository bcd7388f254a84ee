package unnamed;

/**
 * Result codes of the PC-Loyalty service; a code the program does not know reads as ERROR.
 */
public enum PcLoyaltyResultCode {
	OK,
	ERROR;

	static PcLoyaltyResultCode of(String code) {
		return OK.name().equalsIgnoreCase(code) ? OK : ERROR;
	}
}
