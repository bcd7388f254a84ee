package unnamed;

import java.util.ArrayList;
import java.util.Date;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * A booking of a document line on a batch (table RozPrtMag: DokId, Kolejnosc, PMId, TowId, the
 * signed quantity IloscPrt, Znaczenie 0 for a take from a batch and 1 for a new batch, the batch's
 * number NrKolejny and expiry date DataWazn).
 */
public class BatchAllocation {

	private INumber quantity;
	private Integer direction;
	private Integer documentId;
	private Integer lineId;
	private Integer batchId;
	private Integer batchNumber;
	private Date expiryDate;

	/**
	 * Takes the request's quantity from the item's active batches with stock left, oldest first;
	 * unless preview, each take is booked (IloscPrt negative, Znaczenie 0) and lowers the batch's
	 * Pozostalo. Returns one row per take (IloscRozPrt, NowaPartia false, PmId, Cena, NrPartii,
	 * DataWazn) and, for a quantity no batch covers, a row with NowaPartia true at the line's net
	 * price.
	 */
	public static ArrayList allocate(DbConnection conn, BatchAllocationRequest request, boolean closeConnection) throws ImportException {
		try {
			ArrayList result = new ArrayList();
			INumber left = request.quantity;
			ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dTowId", request.line.getProductId()));
			RecordCursor batches = DbQuery.query(conn, "select PMId, Pozostalo, Cena, NrPartii, NrKolejny, DataWazn from PrtMag where TowId = :dTowId"
					+ " and Status = 1 and Pozostalo > 0 order by Data, PMId", params, null, false);
			while (batches.hasNext() && left.isPositive()) {
				DataRow batch = batches.next();
				INumber remaining = TNumbersFactory.createNumber(batch.getDecimal("Pozostalo"));
				INumber taken = remaining.compareTo(left) >= 0 ? left : remaining;
				left = left.subtract(taken);
				if (!request.preview) {
					BatchAllocation booking = new BatchAllocation();
					booking.setQuantity(taken.negate());
					booking.setDirection(0);
					booking.setDocumentId(request.line.getDocId());
					booking.setLineId(request.line.getOrder());
					booking.setBatchId(batch.getInt("PMId"));
					booking.setBatchNumber(batch.getInt("NrKolejny"));
					booking.setExpiryDate(batch.getDate("DataWazn"));
					booking.save(true, conn, false);
					ArrayList update = DbQuery.newParams();
					update.add(DbQuery.intParam("dPMId", batch.getInt("PMId")));
					update.add(DbQuery.numberParam("dPozostalo", remaining.subtract(taken)));
					DbQuery.execute(conn, "update PrtMag set Pozostalo = :dPozostalo where PMId = :dPMId", update, "", false);
				}
				result.add(row(taken.negate(), false, batch.getInt("PMId"), batch.getDecimal("Cena"), batch.getString("NrPartii"),
						batch.getDate("DataWazn")));
			}
			if (left.isPositive()) {
				result.add(row(left.negate(), true, null, request.line.getNetPrice().asBigDecimal(), null, null));
			}
			return result;
		} finally {
			if (closeConnection) {
				conn.close();
			}
		}
	}

	private static ParamMap row(INumber quantity, boolean newBatch, Integer batchId, java.math.BigDecimal price, String batchNumber,
			Date expiryDate) {
		ParamMap row = new ParamMap();
		row.put("IloscRozPrt", quantity.asBigDecimal());
		row.put("NowaPartia", newBatch);
		row.put("PmId", batchId);
		row.put("Cena", price);
		if (batchNumber != null) {
			row.put("NrPartii", batchNumber);
		}
		if (expiryDate != null) {
			row.put("DataWazn", expiryDate);
		}
		return row;
	}

	/** Adds the booking; with updateIfExists the booking of the same line and batch is replaced. */
	public void save(boolean updateIfExists, DbConnection conn, boolean closeConnection) throws ImportException {
		ArrayList params = DbQuery.newParams();
		params.add(DbQuery.integerParam("dDokId", documentId));
		params.add(DbQuery.integerParam("dKolejnosc", lineId));
		params.add(DbQuery.integerParam("dPMId", batchId));
		params.add(DbQuery.numberParam("dIloscPrt", quantity));
		params.add(DbQuery.integerParam("dZnaczenie", direction));
		params.add(DbQuery.integerParam("dNrKolejny", batchNumber));
		params.add(DbQuery.param("dDataWazn", expiryDate));
		if (updateIfExists) {
			DbQuery.execute(conn, "delete from RozPrtMag where DokId = :dDokId and Kolejnosc = :dKolejnosc and PMId = :dPMId"
					+ " and Znaczenie = :dZnaczenie", params, "", false);
		}
		DbQuery.execute(conn, "insert into RozPrtMag (DokId, Kolejnosc, PMId, TowId, IloscPrt, Znaczenie, NrKolejny, DataWazn)"
				+ " select :dDokId, :dKolejnosc, PMId, TowId, :dIloscPrt, :dZnaczenie, :dNrKolejny, :dDataWazn from PrtMag where PMId = :dPMId",
				params, "", closeConnection);
	}

	public void setQuantity(INumber quantity) {
		this.quantity = quantity;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public void setDocumentId(Integer documentId) {
		this.documentId = documentId;
	}

	public void setLineId(Integer lineId) {
		this.lineId = lineId;
	}

	public void setBatchId(Integer batchId) {
		this.batchId = batchId;
	}

	public void setBatchNumber(Integer batchNumber) {
		this.batchNumber = batchNumber;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
}
