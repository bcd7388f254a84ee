package unnamed;

/**
 * Version of the Pekao / FROB terminal link; it decides which request each K packet stands for.
 */
enum ProtocolVersion {
	VERSION_100("100"),
	VERSION_160("160");

	private final String code;

	private ProtocolVersion(String code) {
		this.code = code;
	}

	String getCode() {
		return code;
	}
}
