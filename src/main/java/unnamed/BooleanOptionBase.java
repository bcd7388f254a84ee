package unnamed;

/**
 * Base of options that are either on or off.
 */
public abstract class BooleanOptionBase
{
	public abstract boolean isEnabled();
}
