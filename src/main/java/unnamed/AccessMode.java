package unnamed;

public enum AccessMode {
	Default,
	PAYBACK
}
