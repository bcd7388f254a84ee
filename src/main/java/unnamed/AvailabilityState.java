package unnamed;

/** Whether the licence allows an option. */
public enum AvailabilityState {
	AVAILABLE,
	UNAAVAILABLEE
}
