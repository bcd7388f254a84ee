package unnamed;

import java.util.ArrayList;

/**
 * One setting of the back-office database, kept in table Konfig (ParGrupa, ParNazwa, ParWartosc).
 * Settings named by a ConfigOption are kept in group "Parametry" under the option's name.
 */
public class ConfigParameter {

	private static final String OPTIONS_GROUP = "Parametry";

	private final String value;

	private ConfigParameter(String value) {
		this.value = value;
	}

	/** The value; "" when the setting has none. */
	public String getValue() {
		return value;
	}

	/** The setting, or null when it does not exist. */
	public static ConfigParameter find(DbConnection connection, String group, String name, boolean closeConnection) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("dParGrupa", group));
		params.add(DbQuery.param("dParNazwa", name));
		DataRow row = DbQuery.queryOne(connection,
				"select ParWartosc from Konfig where ParGrupa = :dParGrupa and ParNazwa = :dParNazwa", params, null,
				closeConnection);
		if (row == null) {
			return null;
		}
		String text = row.getString("ParWartosc");
		return new ConfigParameter(text == null ? "" : text);
	}

	/** The setting; one that does not exist reads as "". */
	public static ConfigParameter load(DbConnection connection, String group, String name, boolean closeConnection) {
		ConfigParameter parameter = find(connection, group, name, closeConnection);
		return parameter == null ? new ConfigParameter("") : parameter;
	}

	/** Value of the option's setting, "" when it is not set. */
	public static String readValue(DbConnection connection, ConfigOption option) {
		return load(connection, OPTIONS_GROUP, option.name(), false).getValue();
	}
}
