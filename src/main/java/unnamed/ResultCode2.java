package unnamed;

/** Result of an eService terminal transaction (two hex digits after "tr"). */
public enum ResultCode2 {
	tr00_Accepted,
	tr01_Refused,
	tr07_TransactionInterruptedByUser,
	Unknown;

	static ResultCode2 of(String hex) {
		for (ResultCode2 code : values())
			if (code != Unknown && code.name().substring(2, 4).equalsIgnoreCase(hex))
				return code;
		return Unknown;
	}
}
