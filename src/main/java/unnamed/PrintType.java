package unnamed;

/** Which card slip to print. */
public enum PrintType
{
	SIGNATURE,
	PIN,
	NON_APPROVAL,
	CANCEL,
	DECLINE,
	ERROR
}
