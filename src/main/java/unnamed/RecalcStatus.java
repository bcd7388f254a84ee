package unnamed;

/**
 * Outcome of one discount allocation pass.
 */
public enum RecalcStatus {
	/** The discount is allocated: no further pass. */
	PRZELICZONO,
	/** Lines were planned for splitting: allocate again. */
	PRZELICZ_JESZCZE_RAZ,
	/** The planned splits must be applied to the basket first. */
	ROZBIJ,
	/** No split of the lines gives the discount. */
	NIE_UDALO_ROZBIC_SIE_POZYCJI
}
