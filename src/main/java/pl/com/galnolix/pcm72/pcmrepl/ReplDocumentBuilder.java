/*
 * Creates and stores replication documents of type 100, made of a header with its number and an
 * action log entry, plus pairs of lines for one item. For batch-tracked items with reservation on,
 * it also creates the batch and allocation rows behind those lines. buildReplRows places its two
 * lines at nextLineOrder and nextLineOrder + 1 and returns them as the pair that
 * ReplAllocation.distributeAmounts sums, and updateDocumentTotals later writes final totals onto
 * the saved header. Every database method rethrows any Throwable as an Exception carrying the same
 * message and cause.
 */
package pl.com.galnolix.pcm72.pcmrepl;

import java.util.ArrayList;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.Item;
import unnamed.TaxCalculator;
import unnamed.NumberFormatter;
import unnamed.ReplConfig;
import unnamed.PriceType;
import unnamed.Sql;
import unnamed.CounterParams;
import unnamed.FormatArgsFactory;

import unnamed.BatchSettings;
import unnamed.DocumentIdGenerator;
import unnamed.Batch;
import unnamed.BatchAllocation;
import unnamed.BatchAllocationRequest;
import unnamed.DocumentAction;
import unnamed.DocumentLine;
import unnamed.Document;
import unnamed.DbConnection;
import unnamed.DataRecord;
import unnamed.LocalDate;
import unnamed.Clock;

class ReplDocumentBuilder {

	/**
	 * Builds an in-memory allocation state whose document carries only the type and the three
	 * dates taken from serverDate. It is not saved here and serves as the holder that
	 * distributeAmounts adds totals onto.
	 */
	static ReplAllocation newReplState(LocalDate serverDate) {
		ReplAllocation state = new ReplAllocation();
		state.mode = 0;
		state.document = new Document();
		state.document.initDefaults();
		state.document.setDocumentType(100);
		state.document.setIssueDate(serverDate.toDate());
		state.document.setSaleDate(serverDate.toDate());
		state.document.setOperationDate(serverDate.toDate());
		return state;
	}

	/**
	 * Saves a new header with zero totals and the caller's sender, payment type and numbering
	 * flag, then records a type 17 action against its id.
	 */
	static Document createReplDocument(DbConnection connection, Integer senderId, int warehouseId, LocalDate serverDate,
			int paymentType, int localNumbering, ReplConfig conf, int numberIncrement) throws Exception {
		try {
			Document document = new Document();
			document.initDefaults();
			document.setStatus(0);
			document.setWarehouseNetTotal(TNumbersFactory.ZERO);
			document.setGrandTotal(TNumbersFactory.ZERO);
			document.setWarehouseId(warehouseId);
			document.setDocumentType(100);
			document.setIssueDate(serverDate.toDate());
			document.setSaleDate(serverDate.toDate());
			document.setOperationDate(serverDate.toDate());
			document.setPrintCount(0);
			document.setExportFlag(0);
			document.setContractorId(0);
			document.setLocalNumbering(localNumbering);
			// Brutto in the config maps to mode 1, and any other price type maps to 0, separately
			// for purchase and sale prices.
			if (conf.getPurchasePriceType() == PriceType.Brutto) {
				document.setPurchasePriceMode(1);
			} else {
				document.setPurchasePriceMode(0);
			}
			if (conf.getSalePriceType() == PriceType.Brutto) {
				document.setSalePriceMode(1);
			} else {
				document.setSalePriceMode(0);
			}
			document.setSource(5);
			document.setSenderId(senderId.intValue());
			document.setPaymentStatus(0);
			document.setPaymentType(paymentType);
			// The id comes from DocumentIdGenerator for the document date. The number is built
			// afterwards from the format stored for document type 100 and the header's branch,
			// using the "Repl" prefix and the counter width and magnitude read from that format
			// record.
			document.setDocumentId(DocumentIdGenerator.nextId(document.getDocumentDate(), connection, false));

			DataRecord counterRequest = NumberFormatter.loadFormat(connection, 100, document.getBranchId(), true, false);
			String counterFormat = counterRequest.getString("format");
			int counterWidth = counterRequest.getInt("counter");
			int counterLimit = counterRequest.getInt("countermag");
			CounterParams counterParams = FormatArgsFactory.newCounterParams();
			counterParams.setPrefix("Repl");
			counterParams.setCounter(counterWidth);
			counterParams.setMagnitude(counterLimit);
			counterParams.setDate(document.getDocumentDate());
			// An increment of zero or less leaves the counter params at whatever increment they
			// had from newCounterParams.
			if (numberIncrement > 0) {
				counterParams.setIncrement(numberIncrement);
			}
			document.setDocumentNumber(NumberFormatter.format(counterFormat, counterParams));

			document.save(false, connection, false);

			// The action row is written only after the header save, because it refers to the
			// header's id.
			DocumentAction action = new DocumentAction();
			action.setDocId(document.getDocumentId().intValue());
			action.setType(17);
			action.setText("replikacja");
			action.save(connection);
			return document;
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		}
	}

	/**
	 * Reloads the header only to rewrite its current number, then marks it active and overwrites
	 * all stored totals in one statement. Razem is net plus tax, so totalNet 100 and totalTax 23
	 * store 123. totalDetailGross and totalDetailGrossPrice go to the warehouse columns, and
	 * totalGross and totalDetailTax go to the retail columns.
	 */
	static void updateDocumentTotals(DbConnection connection, int documentId, INumber totalNet, INumber totalTax,
			INumber totalGross, INumber totalDetailTax, INumber totalDetailGross, INumber totalDetailGrossPrice)
			throws Exception {
		try {
			INumber zero = TNumbersFactory.ZERO;
			Document document = Document.load(documentId, connection, false);
			INumber totalAmount = totalNet.add(totalTax);

			String sql = "update Dok set Aktywny=1, Zmiana=getdate(), NettoMag=:dNettoMag, PodatekMag=:dPodatekMag, "
					+ "Netto=:dNetto, Podatek=:dPodatek, NettoDet=:dNettoDet, PodatekDet=:dPodatekDet, "
					+ "Razem = :dRazem, NrDok = :dNrDok " + "where DokId=:dDokId";
			ArrayList parameters = Sql.newParams();
			parameters.add(Sql.intParam("dDokId", documentId));
			parameters.add(Sql.stringParam("dNrDok", document.getDocumentNumber()));
			parameters.add(Sql.numberParam("dNettoMag", totalDetailGross));
			parameters.add(Sql.numberParam("dPodatekMag", totalDetailGrossPrice));
			parameters.add(Sql.numberParam("dNetto", totalNet));
			parameters.add(Sql.numberParam("dPodatek", totalTax));
			parameters.add(Sql.numberParam("dNettoDet", totalGross));
			parameters.add(Sql.numberParam("dPodatekDet", totalDetailTax));
			parameters.add(Sql.numberParam("dRazem", totalAmount));
			Sql.execute(connection, sql, parameters, "", false);
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		}
	}

	/**
	 * Loads the item first and returns null, writing nothing, when it does not exist. Otherwise it
	 * saves line type 4 with grossAmount and taxGroupId, then line type 1 with altGrossAmount and
	 * altTaxGroupId. Prices are stored at four decimals, and both lines end with the item's list
	 * price, which is set after lineAmount and replaces it.
	 */
	static DocumentLine[] buildReplRows(DbConnection connection, boolean reserveStock, boolean documentInNet,
			Document document, int nextLineOrder, int itemId, int taxGroupId, int altTaxGroupId, INumber quantity,
			INumber netPrice, INumber altNetPrice, INumber grossAmount, INumber altGrossAmount, INumber lineAmount,
			Integer releaseGroupId) throws Exception {
		try {
			Item item = Item.load(connection, itemId, false, false);
			if (item == null) {
				return null;
			}

			DocumentLine line1 = new DocumentLine();
			line1.setDocId(document.getDocumentId().intValue());
			line1.setItemId(itemId);
			line1.setPosition(nextLineOrder);
			line1.setItemNumber(nextLineOrder);
			line1.setQuantity(grossAmount);
			line1.setListPrice(lineAmount);
			line1.setNetPrice(netPrice.round(4));
			line1.setBasePrice(netPrice.round(4));
			line1.setSellingPrice(netPrice.round(4));
			line1.setListPrice(item.getListPrice());
			line1.setDiscountValue(TNumbersFactory.ZERO);
			line1.setDiscountRate(TNumbersFactory.ZERO);
			line1.setBaseQuantity(quantity);
			line1.setStatus(1);
			line1.setSource(5);
			line1.setMarkup(TNumbersFactory.ZERO);
			line1.setTaxGroupId(taxGroupId);
			line1.setLineType(4);
			line1.setMarginRate(TNumbersFactory.ZERO);
			line1.save(true, connection, false);

			DocumentLine line2 = new DocumentLine();
			line2.setDocId(document.getDocumentId().intValue());
			line2.setItemId(itemId);
			line2.setPosition(nextLineOrder + 1);
			line2.setItemNumber(nextLineOrder + 1);
			line2.setQuantity(altGrossAmount);
			line2.setListPrice(lineAmount);
			line2.setNetPrice(altNetPrice.round(4));
			line2.setBasePrice(altNetPrice.round(4));
			line2.setSellingPrice(altNetPrice.round(4));
			line2.setListPrice(item.getListPrice());
			line2.setDiscountValue(TNumbersFactory.ZERO);
			line2.setDiscountRate(TNumbersFactory.ZERO);
			line2.setBaseQuantity(quantity);
			line2.setStatus(1);
			line2.setSource(5);
			line2.setMarkup(TNumbersFactory.ZERO);
			line2.setTaxGroupId(altTaxGroupId);
			line2.setLineType(1);
			line2.setMarginRate(TNumbersFactory.ZERO);
			line2.save(true, connection, false);

			// For batch-tracked items the quantity is split over batches and the line prices are recomputed from them
			if (reserveStock && BatchSettings.isBatchTracked(connection, line1.getProductId(), false)) {
				// Asks BatchAllocation for an outgoing, non-preview allocation of line1's full
				// quantity for this branch, contractor, document number and release group.
				BatchAllocationRequest reservation = new BatchAllocationRequest();
				reservation.line = line1;
				reservation.quantity = line1.getQuantity();
				reservation.note = "";
				reservation.branchId = document.getBranchId();
				reservation.contractorId = document.getContractorId();
				reservation.outgoing = true;
				reservation.documentNumber = document.getDocumentNumber();
				reservation.releaseGroupId = releaseGroupId;
				reservation.preview = false;

				ArrayList reservationDetails = BatchAllocation.allocate(connection, reservation, false);
				INumber remainingQuantity = TNumbersFactory.ZERO;
				INumber totalNetValue = TNumbersFactory.ZERO;
				INumber totalAltNetValue = TNumbersFactory.ZERO;
				INumber totalNetTax = TNumbersFactory.ZERO;
				INumber totalAltTax = TNumbersFactory.ZERO;

				// Each returned detail becomes one new batch and one allocation row. A detail
				// quantity counts positively when NowaPartia is true and negatively otherwise, and
				// the signed sum is the quantity the recomputed unit prices are divided by.
				for (int detailIndex = 0; detailIndex < reservationDetails.size(); detailIndex++) {
					DataRecord detail = (DataRecord) reservationDetails.get(detailIndex);
					INumber detailQuantity = TNumbersFactory.createNumber(detail.getDecimal("IloscRozPrt"));
					if (!detail.getBoolean("NowaPartia")) {
						detailQuantity = detailQuantity.negate();
					}

					INumber detailNetValue = TNumbersFactory.createNumber(detail.getDecimal("Cena"));
					INumber detailNetTax = TNumbersFactory.ZERO;
					remainingQuantity = remainingQuantity.add(detailQuantity);
					INumber detailNetPrice;
					if (documentInNet) {
						// For net documents, the batch price is turned into a gross price to two
						// places at line1's rate, and then back into a net price at line2's rate.
						// Both lines therefore share that gross, and each line's tax is quantity
						// times the gross minus that line's own net value.
						INumber netTaxRate = TaxCalculator.grossFromNet(line1.getTaxRate(), detailNetValue).round(2);
						INumber detailAltNetPrice = TaxCalculator.netFromGross(line2.getTaxRate(), netTaxRate).round(4);
						INumber altDetailNetTax = detailQuantity.multiply(detailNetValue.round(4)).round(6);
						detailNetTax = detailQuantity.multiply(netTaxRate.round(4)).round(6).subtract(altDetailNetTax);
						INumber altDetailAltNetTax = detailQuantity.multiply(detailAltNetPrice.round(4)).round(6);
						INumber altTaxValue = detailQuantity.multiply(netTaxRate.round(4)).round(6)
								.subtract(altDetailAltNetTax);
						totalNetValue = totalNetValue.add(altDetailNetTax);
						totalNetTax = totalNetTax.add(detailNetTax);
						totalAltNetValue = totalAltNetValue.add(altDetailAltNetTax);
						totalAltTax = totalAltTax.add(altTaxValue);
						detailNetPrice = detailAltNetPrice;
					} else {
						// Otherwise the net value is quantity times the batch price, and each
						// line's tax comes from TaxCalculator.taxFromNet at its own rate. line2's
						// net total is reassigned from line1's running total on every detail, so
						// the two end equal.
						INumber grossDetailNetTax = detailQuantity.multiply(detailNetValue.round(4)).round(6);
						INumber detailTaxValue = TaxCalculator.taxFromNet(line1.getTaxRate(), grossDetailNetTax);
						totalNetValue = totalNetValue.add(grossDetailNetTax);
						totalNetTax = totalNetTax.add(detailTaxValue);
						totalAltNetValue = totalNetValue;
						totalAltTax = totalAltTax.add(TaxCalculator.taxFromNet(line2.getTaxRate(), grossDetailNetTax));
						detailNetPrice = detailNetValue;
					}

					String batchNumber = null;
					if (detail.hasField("NrPartii") && detail.getObject("NrPartii") != null) {
						batchNumber = detail.getString("NrPartii");
					}

					LocalDate expirationDate = null;
					if (detail.hasField("DataWazn") && detail.getObject("DataWazn") != null) {
						expirationDate = Clock.of(detail.getDate("DataWazn"));
					}

					// The new batch number is one past the last number found for the product when
					// this detail is processed.
					int batchId = Batch.getLastNumber(connection, line1.getProductId(), false) + 1;
					// The batch holds the signed detail quantity as both its initial and current
					// quantity, along with the price chosen above and line2's rate. It is saved
					// before the allocation row, which needs its id and number.
					Batch batch = new Batch();
					batch.setReceiptDate(Clock.now().toDate());
					batch.setExpiryDate(expirationDate);
					batch.setInitialQuantity(detailQuantity);
					batch.setQuantity(detailQuantity);
					batch.setContractorId(Integer.valueOf(document.getContractorId()));
					batch.setItemId(Integer.valueOf(line2.getProductId()));
					batch.setBranchId(Integer.valueOf(document.getBranchId()));
					batch.setDocumentNumber(document.getDocumentNumber());
					batch.setBatchNumber(batchNumber);
					batch.setActive(Integer.valueOf(1));
					batch.setNumber(Integer.valueOf(batchId));
					batch.setPrice(detailNetPrice);
					batch.setTaxRate(line2.getTaxRate());
					batch.save(true, connection, false);

					BatchAllocation reservationRow = new BatchAllocation();
					reservationRow.setQuantity(detailQuantity);
					reservationRow.setDirection(Integer.valueOf(1));
					reservationRow.setDocumentId(document.getDocumentId());
					// Allocation rows point at line2 through its order value, with direction 1,
					// rather than at the line1 used in the request.
					reservationRow.setLineId(Integer.valueOf(line2.getOrder()));
					reservationRow.setBatchId(batch.getId());
					reservationRow.setBatchNumber(batch.getNumber());
					reservationRow.setExpiryDate((LocalDate) null);
					reservationRow.save(true, connection, false);
				}

				// When the signed quantities cancel out, both lines keep the prices they were
				// first saved with. Otherwise unit prices are the totals divided by that quantity
				// to four places: in the non-net branch, 3 at 10.00 plus 2 at 12.50 in new batches
				// gives 55.00 / 5 = 11.0000.
				if (!remainingQuantity.isZero()) {
					INumber unitNetPrice = totalNetValue.divideStd(remainingQuantity, 4);
					INumber altUnitNetPrice = totalAltNetValue.divideStd(remainingQuantity, 4);

					line1.setNetPrice(unitNetPrice);
					line1.setBasePrice(unitNetPrice);
					line1.setSellingPrice(unitNetPrice);
					// The list price is also replaced here by the batch-derived unit price, along
					// with the net, base and selling prices.
					line1.setListPrice(unitNetPrice);
					line1.setNetValue(totalNetValue);
					line1.setTaxValue(totalNetTax);
					line1.save(true, connection, false);

					line2.setNetPrice(altUnitNetPrice);
					line2.setBasePrice(altUnitNetPrice);
					line2.setSellingPrice(altUnitNetPrice);
					line2.setListPrice(altUnitNetPrice);
					line2.setNetValue(totalAltNetValue);
					line2.setTaxValue(totalAltTax);
					line2.save(true, connection, false);
				}
			}

			// The pair is returned in save order with line1 first, which is the position
			// distributeAmounts subtracts.
			DocumentLine[] lines = new DocumentLine[2];
			lines[0] = line1;
			lines[1] = line2;
			return lines;
		} catch (Throwable e) {
			throw new Exception(e.getMessage(), e);
		}
	}

}
