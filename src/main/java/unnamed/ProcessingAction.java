package unnamed;

/** What a processing context tells its caller to do next. */
public enum ProcessingAction
{
	PROCEED
}
