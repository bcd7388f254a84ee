package pl.com.galnolix.configurable;

final class SingleParamDef implements ISingleParamDef
{
	private final String shortName;
	private final ParamValueType type;
	private final String description;
	private final String defaultValue;
	private final int minValue;
	private final int maxValue;
	private final String[] listItems;
	private final boolean required;
	private String value;
	private int valueIndex = -1;

	SingleParamDef(final String shortName, final ParamValueType type, final String description, final String defaultValue,
			final int minValue, final int maxValue, final String[] listItems, final boolean required)
	{
		this.shortName = shortName;
		this.type = type;
		this.description = description;
		this.defaultValue = defaultValue == null ? "" : defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.listItems = listItems == null ? new String[0] : listItems.clone();
		this.required = required;
		if (type == ParamValueType.vt_IndexedList)
		{
			// The default of an indexed list is a position; a blank default chooses the first item.
			int index = 0;
			try
			{
				index = Integer.parseInt(this.defaultValue.trim());
			}
			catch (final NumberFormatException e)
			{
			}
			setValueIndex(index);
		}
		else
		{
			setValue(this.defaultValue);
		}
	}

	@Override
	public String getShortName()
	{
		return shortName;
	}

	@Override
	public ParamValueType getType()
	{
		return type;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getDefaultValue()
	{
		return defaultValue;
	}

	@Override
	public String getValue()
	{
		return value;
	}

	@Override
	public void setValue(final String value)
	{
		this.value = value == null ? "" : value;
		if (isList())
		{
			valueIndex = -1;
			for (int i = 0; i < listItems.length; i++)
			{
				if (listItems[i].equals(this.value))
				{
					valueIndex = i;
					break;
				}
			}
		}
	}

	@Override
	public int getValueIndex()
	{
		return valueIndex;
	}

	@Override
	public void setValueIndex(final int index)
	{
		valueIndex = index;
		value = index >= 0 && index < listItems.length ? listItems[index] : "";
	}

	@Override
	public int getMinValue()
	{
		return minValue;
	}

	@Override
	public int getMaxValue()
	{
		return maxValue;
	}

	@Override
	public String[] getListItems()
	{
		return listItems.clone();
	}

	@Override
	public boolean isRequired()
	{
		return required;
	}

	private boolean isList()
	{
		return type == ParamValueType.vt_IndexedList || type == ParamValueType.vt_StringList;
	}
}
