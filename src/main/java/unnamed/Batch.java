package unnamed;

import java.util.ArrayList;
import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * A batch (lot) of an item in stock (table PrtMag, key PMId): its number among the item's batches
 * (NrKolejny), batch number, receipt and expiry dates, initial and remaining quantity, supplier,
 * branch, document number, status (1 active), price and tax rate.
 */
public class Batch {

	private Integer id;
	private Integer number;
	private Integer itemId;
	private String batchNumber;
	private Date receiptDate;
	private Date expiryDate;
	private INumber initialQuantity;
	private INumber quantity;
	private Integer contractorId;
	private Integer branchId;
	private String documentNumber;
	private Integer active;
	private INumber price;
	private int taxRate;

	/** The highest batch number of the item, 0 when it has none. */
	public static int getLastNumber(DbConnection conn, int itemId, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dTowId", itemId));
		return DbQuery.selectRow(conn, "select coalesce(max(NrKolejny), 0) as Ostatni from PrtMag where TowId = :dTowId", params, null,
				closeConnection).getInt("Ostatni");
	}

	/** Adds the batch, which then has its id; with updateIfExists a batch with an id is updated. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dPMId", id));
		params.add(DbQuery.integerParam("dNrKolejny", number));
		params.add(DbQuery.integerParam("dTowId", itemId));
		params.add(DbQuery.stringParam("dNrPartii", batchNumber));
		params.add(DbQuery.param("dData", receiptDate));
		params.add(DbQuery.param("dDataWazn", expiryDate));
		params.add(DbQuery.numberParam("dIlosc", initialQuantity));
		params.add(DbQuery.numberParam("dPozostalo", quantity));
		params.add(DbQuery.integerParam("dKontrId", contractorId));
		params.add(DbQuery.integerParam("dOddzialId", branchId));
		params.add(DbQuery.stringParam("dNrDok", documentNumber));
		params.add(DbQuery.integerParam("dStatus", active));
		params.add(DbQuery.numberParam("dCena", price));
		params.add(DbQuery.intParam("dStawka", taxRate));
		if (updateIfExists && id != null) {
			DbQuery.execute(conn, "update PrtMag set NrKolejny = :dNrKolejny, TowId = :dTowId, NrPartii = :dNrPartii, Data = :dData,"
					+ " DataWazn = :dDataWazn, Ilosc = :dIlosc, Pozostalo = :dPozostalo, KontrId = :dKontrId, OddzialId = :dOddzialId,"
					+ " NrDok = :dNrDok, Status = :dStatus, Cena = :dCena, Stawka = :dStawka where PMId = :dPMId", params, "", closeConnection);
			return;
		}
		id = DbQuery.execute(conn, "insert into PrtMag (NrKolejny, TowId, NrPartii, Data, DataWazn, Ilosc, Pozostalo, KontrId, OddzialId,"
				+ " NrDok, Status, Cena, Stawka) values (:dNrKolejny, :dTowId, :dNrPartii, :dData, :dDataWazn, :dIlosc, :dPozostalo,"
				+ " :dKontrId, :dOddzialId, :dNrDok, :dStatus, :dCena, :dStawka)", params, conn.getIdentitySql(), closeConnection);
	}

	public Integer getId() {
		return id;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public void setReceiptDate(Date receiptDate) {
		this.receiptDate = receiptDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public void setInitialQuantity(INumber initialQuantity) {
		this.initialQuantity = initialQuantity;
	}

	public void setQuantity(INumber quantity) {
		this.quantity = quantity;
	}

	public void setContractorId(Integer contractorId) {
		this.contractorId = contractorId;
	}

	public void setBranchId(Integer branchId) {
		this.branchId = branchId;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public void setActive(Integer active) {
		this.active = active;
	}

	public void setPrice(INumber price) {
		this.price = price;
	}

	public void setTaxRate(int taxRate) {
		this.taxRate = taxRate;
	}
}
