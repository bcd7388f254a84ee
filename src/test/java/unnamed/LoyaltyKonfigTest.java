package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Loyalty settings kept in table Konfig: the discount rules and the price-schedule options. */
class LoyaltyKonfigTest extends RolledBackDbTest {

	private void konfig(String group, String name, String value) throws Exception {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.param("g", group));
		params.add(DbQuery.param("n", name));
		params.add(DbQuery.param("v", value));
		DbQuery.execute(con, "insert into Konfig (ParGrupa, ParNazwa, ParWartosc) values (:g, :n, :v)", params, (String) null, false);
	}

	@Test
	void rulesAreReadInOrderUpToTheClosingRow() throws Exception {
		konfig("RabatyLojalnosciowe", "Zmiana0", "R1;10");
		konfig("RabatyLojalnosciowe", "Zmiana1", "R2;20");
		konfig("RabatyLojalnosciowe", "Zmiana2", "Koniec");
		konfig("RabatyLojalnosciowe", "Zmiana3", "R4;40");
		RecordCursor rules = LoyaltyRulesReader.loadLoyaltyRules(con, false);
		assertEquals("R1;10", rules.next().getString("Definicja"));
		assertEquals("Zmiana1", rules.next().getString("Nazwa"));
		assertFalse(rules.hasNext());
	}

	@Test
	void priceScheduleOptionsAreWrittenAndReadBack() throws Exception {
		KonfigStore store = new KonfigStore(con, "Lojalnosc", "ImportHZC", "DistinguishProductPromotion");
		LoyaltyParamsPanel panel = new LoyaltyParamsPanel(null, "Harmonogramy cen", "Opcje", "", store);
		konfig("Lojalnosc", "ImportHZC", "Y");
		panel.load();
		((OptionEditor) panel.params.get("DistinguishProductPromotion")).setValue("N");
		panel.save();
		assertEquals(Map.of("ImportHZC", "Y", "DistinguishProductPromotion", "N"), store.read());
		store.write(new HashMap<>());
		assertEquals(Map.of(), store.read());
	}
}
