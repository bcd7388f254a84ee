package unnamed;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The totals of one tax rate of a back-office document: net and tax at purchase and at retail price
 * (for a price change: at the old and at the new price), kept in table DokVat by DokId and Stawka.
 */
public class DocumentNote {

	private int docId;
	private int taxRate;
	private INumber netValue;
	private INumber taxValue;
	private INumber retailNetValue;
	private INumber retailTaxValue;

	public int getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}

	public INumber getNetValue() {
		return netValue;
	}

	public void setNetValue(INumber netValue) {
		this.netValue = netValue;
	}

	public INumber getTaxValue() {
		return taxValue;
	}

	public void setTaxValue(INumber taxValue) {
		this.taxValue = taxValue;
	}

	public INumber getRetailNetValue() {
		return retailNetValue;
	}

	public void setRetailNetValue(INumber retailNetValue) {
		this.retailNetValue = retailNetValue;
	}

	public INumber getRetailTaxValue() {
		return retailTaxValue;
	}

	public void setRetailTaxValue(INumber retailTaxValue) {
		this.retailTaxValue = retailTaxValue;
	}

	public void setDocId(int docId) {
		this.docId = docId;
	}

	/** Writes the row of this rate; with updateIfExists a row already there is overwritten. */
	public void save(boolean updateIfExists, DbConnection con, boolean closeConnection, String identitySql) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dDokId", docId));
		params.add(DbQuery.intParam("dStawka", taxRate));
		params.add(DbQuery.numberParam("dNetto", netValue));
		params.add(DbQuery.numberParam("dPodatek", taxValue));
		params.add(DbQuery.numberParam("dNettoDet", retailNetValue));
		params.add(DbQuery.numberParam("dPodatekDet", retailTaxValue));
		if (updateIfExists && DbQuery.execute(con, "update DokVat set Netto = :dNetto, Podatek = :dPodatek, NettoDet = :dNettoDet,"
				+ " PodatekDet = :dPodatekDet where DokId = :dDokId and Stawka = :dStawka", params, "", false) > 0) {
			if (closeConnection) {
				con.close();
			}
			return;
		}
		DbQuery.execute(con, "insert into DokVat (DokId, Stawka, Netto, Podatek, NettoDet, PodatekDet)"
				+ " values (:dDokId, :dStawka, :dNetto, :dPodatek, :dNettoDet, :dPodatekDet)", params, identitySql, closeConnection);
	}
}
