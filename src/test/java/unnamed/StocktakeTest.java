package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** A stocktake document filled from the products and stock of a warehouse, and its lines merged; rolled back. */
class StocktakeTest extends RolledBackDbTest {

	static final int MAG = 19201;

	static class Log extends NullSafeLogAdapter {
		final List<String> errors = new ArrayList<>();

		Log() {
			super(null);
		}

		@Override
		public void log(LogSeverity severity, String message) {
			if (severity == LogSeverity.ERROR) {
				errors.add(message);
			}
		}
	}

	void product(int id, String name, String code, int type, String stock) throws ImportException {
		DbQuery.execute(con, "insert into Towar (TowId, Nazwa, Kod, Stawka, CenaDet, CenaEw, TypTowaru, Jm) values (" + id + ", '" + name + "', '"
				+ code + "', 23, 12.30, 8.00, " + type + ", 'szt')", DbQuery.newParams(), (String) null, false);
		if (stock != null) {
			DbQuery.execute(con, "insert into Istw (TowId, MagId, StanMag) values (" + id + ", " + MAG + ", " + stock + ")", DbQuery.newParams(),
					(String) null, false);
		}
	}

	DocumentSession fill(EndStockPolicy policy, List<String> failed) throws Exception {
		product(19201, "Woda", "5900000019201", 0, "5");
		product(19202, "Chleb", "5900000019202", 0, "-3");
		product(19203, "Usługa", "5900000019203", 1, "2");
		product(19204, "Doładowanie", "5900000019204", 2, "1");
		product(19205, "Zapałki", "5900000019205", 0, null);
		DocumentSession session = new DocumentSession(con, MAG);
		DocumentHeader[] ids = { new DocumentHeader(19201), new DocumentHeader(19202), new DocumentHeader(19203), new DocumentHeader(19204),
				new DocumentHeader(19205) };
		Log log = new Log();
		new StocktakeItemLoader(session, ids, new ProgressLog(log), policy, false, false, false, new AppLogger(Logger.getLogger("test")), failed,
				false, false).run();
		assertEquals(List.of(), log.errors);
		return session;
	}

	@Test
	void fillAddsCountedLinesByPolicyAndSkipsServicesAndPrepaid() throws Exception {
		List<String> failed = new ArrayList<>();
		DocumentSession session = fill(EndStockPolicy.StanKoncowyZerujeTylkoUjemne, failed);
		assertEquals(List.of(), failed);
		assertTrue(session.finished);
		assertEquals(3, session.lines.size());
		// by name: Chleb, Woda, then Zapałki, which has no stock row and counts from 0
		assertEquals("5900000019202", session.lines.getLine(0).getCode());
		assertEquals(0, session.lines.getLine(0).initialQuantity.compareTo(TNumbersFactory.createNumber(-3)));
		assertTrue(session.lines.getLine(0).endQuantity.isZero());
		assertEquals(0, session.lines.getLine(1).endQuantity.compareTo(TNumbersFactory.createNumber(5)));
		assertEquals(0, session.lines.getLine(1).price.compareTo(TNumbersFactory.createNumber(8)));
		assertTrue(session.lines.getLine(2).initialQuantity.isZero());
	}

	@Test
	void zeroPolicyCountsNothingAndMergingSumsLinesOfOneProductOnly() throws Exception {
		DocumentSession session = fill(EndStockPolicy.StanKoncowyZerowy, new ArrayList<>());
		assertTrue(session.lines.getLine(1).endQuantity.isZero());
		// a second and third line of Woda after Zapałki, the three selected with Chleb, merged into the first of Woda
		for (int i = 0; i < 2; i++) {
			new DocumentLineEditor(session, session, session.lines.addLine())
					.setProductAndQuantity(session.lines.getLine(1).item.getProduct(), TNumbersFactory.createNumber(i + 1));
		}
		for (int i : new int[] { 1, 3, 4 }) {
			session.getItems().setItemSelected(i, true);
		}
		session.getItems().setItemSelected(0, true);
		new StocktakeLineMerger(session, new ProgressLog(new Log())).run();
		assertEquals(3, session.lines.size());
		assertEquals(0, session.lines.getLine(0).item.getQuantity().compareTo(TNumbersFactory.createNumber(-3)));
		assertEquals(0, session.lines.getLine(1).item.getQuantity().compareTo(TNumbersFactory.createNumber(8)));
	}
}
