/*
 * Boolean option whose isEnabled returns true whatever value it was built with.
 */
package unnamed;

class AlwaysEnabledOption extends BooleanOptionBase
{
	final boolean enabled;
	
	AlwaysEnabledOption(boolean value)
	{
		this.enabled = value;
	}
	
	@Override
	public boolean isEnabled()
	{
		return true;
	}
}
