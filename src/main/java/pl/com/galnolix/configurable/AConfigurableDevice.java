package pl.com.galnolix.configurable;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceDescriptor;
import unnamed.ParamException;

/**
 * A configurable device whose parameters live in the settings section named by getCfgClassName(),
 * one key per parameter short name. Subclasses list their parameters in createParams; the values
 * are read when the device is built and written one by one by updateParam.
 */
public abstract class AConfigurableDevice implements IConfigurableDevice
{
	/** The parameters in display order; filled by createParams. */
	protected final List<ISingleParamDef> params = new ArrayList<>();

	private final DeviceDescriptor settings;

	protected AConfigurableDevice(final DeviceDescriptor settings)
	{
		this.settings = settings;
		createParams();
		loadParams();
	}

	protected abstract void createParams();

	@Override
	public ISingleParamDef[] getCfgParams()
	{
		return params.toArray(new ISingleParamDef[params.size()]);
	}

	private void loadParams()
	{
		final String section = getCfgClassName();
		for (final ISingleParamDef param : params)
		{
			if (!isStored(param))
			{
				continue;
			}
			switch (param.getType())
			{
				case vt_Integer:
					param.setValue(String.valueOf(settings.getInt(section, param.getShortName(), parseDefault(param))));
					break;
				case vt_IndexedList:
					param.setValueIndex(settings.getInt(section, param.getShortName(), param.getValueIndex()));
					break;
				default:
					param.setValue(settings.getString(section, param.getShortName(), param.getDefaultValue()));
					break;
			}
		}
	}

	/**
	 * Strings are stored trimmed; an integer that does not parse or lies outside the parameter's
	 * range is stored as the default.
	 */
	@Override
	public void updateParam(final ISingleParamDef param)
	{
		if (!isStored(param))
		{
			return;
		}
		final String section = getCfgClassName();
		try
		{
			switch (param.getType())
			{
				case vt_Integer:
					settings.writeInt(section, param.getShortName(), integerValue(param));
					break;
				case vt_IndexedList:
					settings.writeInt(section, param.getShortName(), param.getValueIndex());
					break;
				default:
					settings.writeString(section, param.getShortName(), param.getValue() == null ? "" : param.getValue().trim());
					break;
			}
		}
		catch (final ParamException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	private static boolean isStored(final ISingleParamDef param)
	{
		return param.getShortName() != null && !param.getShortName().isEmpty();
	}

	private static int integerValue(final ISingleParamDef param)
	{
		final String text = param.getValue();
		try
		{
			final int value = Integer.parseInt(text == null ? "" : text.trim());
			final boolean bounded = param.getMinValue() != 0 || param.getMaxValue() != 0;
			if (!bounded || (value >= param.getMinValue() && value <= param.getMaxValue()))
			{
				return value;
			}
		}
		catch (final NumberFormatException e)
		{
		}
		return parseDefault(param);
	}

	private static int parseDefault(final ISingleParamDef param)
	{
		try
		{
			return Integer.parseInt(param.getDefaultValue().trim());
		}
		catch (final NumberFormatException e)
		{
			return 0;
		}
	}
}
