package pl.com.galnolix.configurable;

/**
 * One configuration parameter: its key, type, label, default and current value. List types carry
 * their items; an indexed list is stored as the position of the chosen item, a string list as its
 * text.
 */
public interface ISingleParamDef
{
	enum ParamValueType
	{
		vt_String, vt_StringPassword, vt_StringPort, vt_StringList, vt_Integer, vt_IndexedList
	}

	/** The settings key; an empty name marks a parameter that is shown but not stored. */
	String getShortName();

	ParamValueType getType();

	/** The label shown beside the editor. */
	String getDescription();

	String getDefaultValue();

	/** For list types, the text of the chosen item. */
	String getValue();

	/** For list types this also selects the item with that text (index -1 when none matches). */
	void setValue(String value);

	/** Position of the chosen item of a list type, -1 when none. */
	int getValueIndex();

	/** Chooses an item of a list type; a position outside the list leaves the text empty. */
	void setValueIndex(int index);

	/** Allowed range of a vt_Integer value; both 0 when unlimited. */
	int getMinValue();

	int getMaxValue();

	/** Items of a list type; an empty array for other types. */
	String[] getListItems();

	/** A required parameter may not be left blank. */
	boolean isRequired();
}
