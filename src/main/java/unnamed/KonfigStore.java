package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Options of a configuration item kept in table Konfig under one group, one row per option
 * (ParNazwa, ParWartosc); an option without a row is unset.
 */
class KonfigStore implements ConfigStore {

	private final DbConnection db;
	private final String group;
	private final String[] names;

	KonfigStore(DbConnection db, String group, String... names) {
		this.db = db;
		this.group = group;
		this.names = names;
	}

	@Override
	public Object read() {
		HashMap<String, String> options = new HashMap<>();
		for (String name : names) {
			ConfigParameter value = ConfigParameter.find(db, group, name, false);
			if (value != null) {
				options.put(name, value.getValue());
			}
		}
		return options;
	}

	/** Replaces the group's options by those of the map. */
	@Override
	public void write(Object value) throws ConfigSaveException {
		Map<?, ?> options = (Map<?, ?>) value;
		try {
			for (String name : names) {
				ArrayList params = DbQuery.newParams();
				params.add(DbQuery.param("dParGrupa", group));
				params.add(DbQuery.param("dParNazwa", name));
				DbQuery.execute(db, "delete from Konfig where ParGrupa = :dParGrupa and ParNazwa = :dParNazwa", params, (String) null, false);
				if (options.containsKey(name)) {
					params.add(DbQuery.param("dParWartosc", options.get(name)));
					DbQuery.execute(db, "insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values (:dParGrupa, :dParNazwa, :dParWartosc)",
							params, (String) null, false);
				}
			}
		} catch (ImportException ex) {
			throw new ConfigSaveException("Nie można zapisać opcji " + group + ": " + ex.getMessage());
		}
	}

	@Override
	public void cancel() {
	}
}
