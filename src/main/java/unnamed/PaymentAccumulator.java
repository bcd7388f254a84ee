package unnamed;

import java.util.ArrayList;
import java.util.TreeMap;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The pay-ins and pay-outs of a cash-desk document by their type (table DokPlatnosc): read (load),
 * added to (addPayIn: paid in, addPayOut: paid out) and written back (save).
 */
public class PaymentAccumulator {

	private final TreeMap<Integer, INumber[]> totals = new TreeMap<>();

	public PaymentAccumulator(CashDeskDocumentProcessor processor) {
	}

	/** Adds a pay-in of the type. */
	public void addPayIn(int type, INumber amount) {
		INumber[] t = totals.computeIfAbsent(type, k -> new INumber[] { TNumbersFactory.ZERO, TNumbersFactory.ZERO });
		t[0] = t[0].add(amount);
	}

	/** Adds a pay-out of the type. */
	public void addPayOut(int type, INumber amount) {
		INumber[] t = totals.computeIfAbsent(type, k -> new INumber[] { TNumbersFactory.ZERO, TNumbersFactory.ZERO });
		t[1] = t[1].add(amount);
	}

	/** Reads the document's totals. */
	public void load(DbConnection con, int docId) {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		RecordCursor cursor = DbQuery.query(con, "select Typ, Wplata, Wyplata from DokPlatnosc where DokId = :dDokId", params, null, false);
		totals.clear();
		while (cursor.hasNext()) {
			DataRow row = cursor.next();
			totals.put(row.getInteger("Typ"), new INumber[] { TNumbersFactory.createNumber(row.getDecimal("Wplata")),
					TNumbersFactory.createNumber(row.getDecimal("Wyplata")) });
		}
		cursor.close();
	}

	/** Writes the totals as the document's. */
	public void save(DbConnection con, int docId) throws ImportException {
		for (Integer type : totals.keySet()) {
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dDokId", docId));
			params.add(DbQuery.intParam("dTyp", type.intValue()));
			params.add(DbQuery.param("dWplata", totals.get(type)[0].asBigDecimal()));
			params.add(DbQuery.param("dWyplata", totals.get(type)[1].asBigDecimal()));
			DbQuery.execute(con, "insert into DokPlatnosc (DokId, Typ, Wplata, Wyplata) values (:dDokId, :dTyp, :dWplata, :dWyplata)"
					+ " on conflict (DokId, Typ) do update set Wplata = excluded.Wplata, Wyplata = excluded.Wyplata", params, "", false);
		}
	}
}
