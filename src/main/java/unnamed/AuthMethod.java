package unnamed;

/** How the cardholder confirmed an eService terminal transaction. */
public enum AuthMethod {
	am_None,
	am_PIN,
	am_Signature
}
