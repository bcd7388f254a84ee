package pl.com.galnolix.configurable;

import pl.com.galnolix.configurable.ISingleParamDef.ParamValueType;

/**
 * Creates parameter definitions. Each starts with its default as the current value.
 */
public final class SingleParamDefFactory
{
	private SingleParamDefFactory()
	{
	}

	/** A string or integer parameter; minValue..maxValue bounds an integer (0, 0: no bounds). */
	public static ISingleParamDef createSingleParamDef(final String shortName, final ParamValueType type,
			final String description, final String defaultValue, final int minValue, final int maxValue)
	{
		return createSingleParamDef(shortName, type, description, defaultValue, minValue, maxValue, false);
	}

	public static ISingleParamDef createSingleParamDef(final String shortName, final ParamValueType type,
			final String description, final String defaultValue, final int minValue, final int maxValue,
			final boolean required)
	{
		return new SingleParamDef(shortName, type, description, defaultValue, minValue, maxValue, null, required);
	}

	/** A list parameter with its items. */
	public static ISingleParamDef createSingleParamDef(final String shortName, final ParamValueType type,
			final String description, final String defaultValue, final String[] items)
	{
		return createSingleParamDef(shortName, type, description, defaultValue, items, false);
	}

	public static ISingleParamDef createSingleParamDef(final String shortName, final ParamValueType type,
			final String description, final String defaultValue, final String[] items, final boolean required)
	{
		return new SingleParamDef(shortName, type, description, defaultValue, 0, 0, items, required);
	}

	/** An indexed list whose default is the position of an item. */
	public static ISingleParamDef createSingleParamDef(final String shortName, final ParamValueType type,
			final String description, final int defaultIndex, final String[] items)
	{
		return new SingleParamDef(shortName, type, description, String.valueOf(defaultIndex), 0, 0, items, false);
	}
}
