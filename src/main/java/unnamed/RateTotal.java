package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/** One VAT-rate total of a back-office document (a DokVat row keyed by DokId and Stawka). */
public class RateTotal {

	private final int docId;
	private final int rate;
	private final INumber net;
	private final INumber tax;
	private final INumber retailNet;
	private final INumber retailTax;

	public RateTotal(int docId, int rate, INumber net, INumber tax, INumber retailNet, INumber retailTax) {
		this.docId = docId;
		this.rate = rate;
		this.net = net;
		this.tax = tax;
		this.retailNet = retailNet;
		this.retailTax = retailTax;
	}

	/** Writes the row, replacing the stored one of the same rate. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dStawka", rate));
		params.add(DbQuery.numberParam("dNetto", net));
		params.add(DbQuery.numberParam("dPodatek", tax));
		params.add(DbQuery.numberParam("dNettoDet", retailNet));
		params.add(DbQuery.numberParam("dPodatekDet", retailTax));
		DbQuery.execute(conn, "insert into DokVat (DokId, Stawka, Netto, Podatek, NettoDet, PodatekDet) values (:dDokId, :dStawka,"
				+ " :dNetto, :dPodatek, :dNettoDet, :dPodatekDet) on conflict (DokId, Stawka) do update set Netto = excluded.Netto,"
				+ " Podatek = excluded.Podatek, NettoDet = excluded.NettoDet, PodatekDet = excluded.PodatekDet", params, "", closeConnection);
	}
}
