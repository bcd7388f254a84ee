package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** Settings in table Konfig on the PostgreSQL database of .ci/pg-start.sh; the work is rolled back. */
class ConfigParameterTest {

	@Test
	void readsSettingsByGroupAndNameAndOptions() throws Exception {
		String url = System.getenv("PCPOS7_DB_URL");
		DbConnection con = new DbConnection(url != null ? url : "jdbc:postgresql://localhost:5432/pcpos7", "postgres", null);
		con.beginTransaction();
		try {
			String sql = "insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values (:g, :n, :v)"
					+ " on conflict (ParGrupa, ParNazwa) do update set ParWartosc = excluded.ParWartosc";
			String[][] rows = { { "Zakupy", "ZakupyAktualizacjaCenSprzedazy", "1" },
					{ "Parametry", "pcmparZakupyAutomatycznePrzeceny", "2" }, { "Magazyn", "SklepRozPrtMag", "T" } };
			for (String[] row : rows) {
				ArrayList p = DbQuery.newParams();
				p.add(DbQuery.param("g", row[0]));
				p.add(DbQuery.param("n", row[1]));
				p.add(DbQuery.param("v", row[2]));
				DbQuery.execute(con, sql, p, "", false);
			}

			assertEquals("1", ConfigParameter.find(con, "Zakupy", "ZakupyAktualizacjaCenSprzedazy", false).getValue());
			assertNull(ConfigParameter.find(con, "Sprzedaz", "ZakupyAktualizacjaCenSprzedazy", false));
			assertEquals("", ConfigParameter.load(con, "_ModulyDod", "Petrol", false).getValue());
			assertEquals("2", ConfigParameter.readValue(con, ConfigOption.pcmparZakupyAutomatycznePrzeceny));
			assertEquals("", ConfigParameter.readValue(con, ConfigOption.pcmparRachunekMarzy));
			assertTrue(DbQuery.queryBool("SklepRozPrtMag", con, false));
			assertFalse(DbQuery.queryBool("PrtMag", con, false));
		} finally {
			con.rollbackTransaction();
			con.close();
		}
	}
}
