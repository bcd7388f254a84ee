package unnamed;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import pl.com.galnolix.pcpos7.application.main.DrawerCheck;

/**
 * The cashier shifts of this till, kept in table OperatorShift of the local database (ShiftStatus
 * 1 open, 2 closed, 3 parked). Opening continues the operator's open or parked shift, or starts a
 * new one; closing marks the shift closed and gives its settlement report.
 */
public class ShiftService
{
	private final DbConnection connection;
	private final AppLogger logger;
	private volatile ProcessingStep processingStep;
	private final CashDeskDocumentProcessor cashDesk;

	public ShiftService(final DbConnection connection, final AppLogger logger)
	{
		this.connection = connection;
		this.logger = logger;
		this.cashDesk = new CashDeskDocumentProcessor(logger);
	}

	/** Checks that the shift table can be read. */
	public void init() throws ShiftOpenException
	{
		try
		{
			DbQuery.queryOne(connection, "select count(*) as N from OperatorShift", DbQuery.newParams(), null, false);
		}
		catch (DataException ex)
		{
			throw new ShiftOpenException("Nie można odczytać zmian kasjerów: " + ex.getMessage(), ex);
		}
	}

	/** A worker thread for the service's background tasks. */
	public Dispatcher createDispatcher()
	{
		return new Dispatcher("ShiftService");
	}

	/** The step of document processing running now; null when none. */
	public void setProcessingStep(final ProcessingStep step)
	{
		processingStep = step;
	}

	/** The open and parked shifts (OperatorId, ShiftId, ShiftStatus, Type, ...). */
	public DataList2 getShiftRows() throws ShiftDataException
	{
		final DataList rows = new DataList(ColumnType.STRUCT);
		try
		{
			final ReceiptResult2 result = DbQuery.selectRows(connection,
					"select * from OperatorShift where ShiftStatus in (1, 3) order by ShiftId", DbQuery.newParams(), null, false);
			while (result.next())
				rows.add(result.getRow());
		}
		catch (DataException ex)
		{
			throw new ShiftDataException("Błąd odczytu zmian kasjerów: " + ex.getMessage(), ex);
		}
		return rows;
	}

	/** The id of the operator's open or parked shift, or null when there is none. */
	public DocumentHeader findOpenShift(final DocumentHeader operatorId)
	{
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dOperatorId", operatorId.getId()));
		final DataRow open = DbQuery.queryOne(connection,
				"select ShiftId from OperatorShift where OperatorId = :dOperatorId and ShiftStatus in (1, 3) order by ShiftId desc",
				params, null, false);
		return open == null ? null : new DocumentHeader(open.getInteger("ShiftId"));
	}

	/**
	 * Opens the operator's shift: a new one when startedNew, otherwise the operator's open or
	 * parked shift again (a new one when there is none). currencyInfo is the opening deposit, which
	 * the cashier log records.
	 */
	public ShiftState openShift(final DocumentHeader operatorId, final ShiftManager shiftManager, final DataRow currencyInfo,
			final boolean startedNew) throws ShiftOpenException, ServiceException
	{
		if (operatorId == null || operatorId.isEmpty())
			throw new ShiftOpenException("Brak identyfikatora operatora");
		try
		{
			if (!startedNew)
			{
				final DocumentHeader open = findOpenShift(operatorId);
				if (open != null)
				{
					final Shift shift = new Shift(open.getId());
					shift.setStatus(ShiftManager.STATUS_OPEN);
					logger.log(Level.INFO, "Kontynuacja zmiany " + shift.id + " operatora " + operatorId);
					return shift;
				}
			}
			final ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dOperatorId", operatorId.getId()));
			params.add(DbQuery.param("dStart", new Timestamp(System.currentTimeMillis())));
			final int id = DbQuery.execute(connection,
					"insert into OperatorShift (OperatorId, ShiftStart, ShiftStatus, Type) values (:dOperatorId, :dStart, 1, 0)",
					params, connection.getIdentitySql(), false);
			final Shift shift = new Shift(id);
			logger.log(Level.INFO, "Otwarcie zmiany " + shift.id + " operatora " + operatorId);
			foldCashDesk(CashDeskDocType.sstOtwarcieZmiany, id, currencyInfo);
			return shift;
		}
		catch (ImportException | DataException ex)
		{
			throw new ServiceException("Nie można otworzyć zmiany: " + ex.getMessage());
		}
	}

	/**
	 * Closes the shift and returns its settlement. A shift that is not open fails unless force
	 * is set; then the report of the shift as it is comes back.
	 */
	public CashierReport2 closeShift(final DocumentHeader shiftId, final boolean send, final DataRow currencyInfo,
			final DrawerCheck drawer, final boolean force) throws ShiftCloseException, ShiftOpenException
	{
		if (shiftId == null || shiftId.isEmpty())
			throw new ShiftCloseException("Brak otwartej zmiany do zamknięcia");
		final int changed;
		try
		{
			changed = new Shift(shiftId.getId()).setStatus(ShiftManager.STATUS_CLOSED);
		}
		catch (ImportException ex)
		{
			throw new ShiftCloseException("Nie można zamknąć zmiany: " + ex.getMessage(), ex);
		}
		if (changed == 0 && !force)
			throw new ShiftCloseException("Zmiana " + shiftId + " nie jest otwarta");
		logger.log(Level.INFO, "Zamknięcie zmiany " + shiftId + (send ? " (do wysłania)" : ""));
		try
		{
			if (changed != 0)
				foldCashDesk(CashDeskDocType.sstZamkniecieZmiany, shiftId.getId(), currencyInfo);
		}
		catch (ImportException ex)
		{
			throw new ShiftCloseException("Nie można zamknąć stanu kasy zmiany: " + ex.getMessage(), ex);
		}
		final CashierReport2 report = buildReport(shiftId, currencyInfo);
		if (report == null)
			throw new ShiftCloseException("Brak zmiany " + shiftId);
		return report;
	}

	/**
	 * The settlement report of the shift (its record and operator, and its sales: the receipts of
	 * type 1 that its operator saved on this till ([Application] PosNumber) from the shift's start
	 * to its end, the sold ones with their payments less change by form, the cancelled ones counted
	 * and valued apart), or null when there is no such shift.
	 * The drawer totals come from currencyInfo (CurrencyValue) when given.
	 */
	public CashierReport2 buildReport(final DocumentHeader shiftId, final DataRow currencyInfo)
	{
		final ArrayList params = DbQuery.newParams();
		params.add(DbQuery.intParam("dShiftId", shiftId.getId()));
		final DataRow row = DbQuery.queryOne(connection,
				"select s.*, o.FirstName, o.LastName, o.Number, o.Language from OperatorShift s"
						+ " left join Operator o on o.OperatorId = s.OperatorId where s.ShiftId = :dShiftId",
				params, null, false);
		if (row == null)
			return null;
		final String name = ((row.getString("FirstName") == null ? "" : row.getString("FirstName")) + " "
				+ (row.getString("LastName") == null ? "" : row.getString("LastName"))).trim();
		final PosConfig pos = pl.com.galnolix.pcpos7.application.main.AppLauncher.getPosConfig();
		params.add(DbQuery.intParam("dPos", pos == null ? 0 : pos.getPosNumber()));
		final String receipts = " from Receipt r join OperatorShift s on s.ShiftId = :dShiftId and s.OperatorId = r.OperatorId"
				+ " and r.OperationDate between s.ShiftStart and coalesce(s.ShiftStop, localtimestamp)";
		params.add(DbQuery.intParam("dSold", SaleReceipt.STATUS_SOLD));
		params.add(DbQuery.intParam("dCancelled", SaleReceipt.STATUS_CANCELLED));
		final DataRow sales = DbQuery.queryOne(connection, "select coalesce(sum(r.TotalBrutto) filter (where r.TotalBrutto > 0 and r.Status = :dSold), 0) as Takings,"
				+ " coalesce(-sum(r.TotalBrutto) filter (where r.TotalBrutto < 0 and r.Status = :dSold), 0) as ReturnsValue,"
				+ " count(*) filter (where r.Status = :dSold) as ReceiptCount, count(*) filter (where r.Status = :dCancelled) as CancelledReceiptCount,"
				+ " coalesce(sum(r.TotalBrutto) filter (where r.Status = :dCancelled), 0) as CancelledReceiptValue"
				+ receipts + " where r.PosId = :dPos and r.Type = 1", params, null, false);
		for (final String total : new String[] { "Takings", "ReturnsValue", "CancelledReceiptValue" })
			row.set(total, sales.getDecimal(total));
		row.set("ReceiptCount", sales.getInteger("ReceiptCount"));
		row.set("CancelledReceiptCount", sales.getInteger("CancelledReceiptCount"));
		final CashierReport2 report = new CashierReport2(shiftId,
				new ShiftOperator(name, row.getInteger("Number"), OperatorLanguage.fromCode(row.getString("Language"))), row);
		final List<PaymentLine> lines = new ArrayList<>();
		final ReceiptResult2 paid = DbQuery.selectRows(connection, "select f.*, sum(p.Value - p.Change) as Paid" + receipts
				+ " join ReceiptPayment p on p.PosId = r.PosId and p.ReceiptId = r.ReceiptId join PaymentForm f on f.PaymentFormId = p.PaymentFormId"
				+ " where r.PosId = :dPos and r.Type = 1 and r.Status = :dSold group by f.PaymentFormId order by f.PaymentFormId", params, null, false);
		while (paid.next())
		{
			final DataRow form = paid.getRow();
			final pl.com.galnolix.utilities.numbers.INumber value =
					pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(form.getDecimal("Paid"));
			lines.add(new PaymentLine(new PaymentFormDefinition(new DocumentHeader(form.getInteger("PaymentFormId")), form.getString("Code"),
					form.getString("Name"), PaymentType2.values()[form.getInteger("Type")], form.getString("ServiceName"),
					form.getFlag("ChangeAllowed"), form.getFlag("AuthorizationRequired")),
					Map.of("Amount", value, "Balance", value, "SalesValue", value, "Income", value)));
		}
		if (!lines.isEmpty())
			report.addSession(new CashierSession(new PaymentDefinition(new DocumentHeader(1), "PLN", "złoty",
					pl.com.galnolix.utilities.numbers.TNumbersFactory.ONE, true), lines));
		if (currencyInfo != null && currencyInfo.hasValue("CurrencyValue"))
		{
			final pl.com.galnolix.utilities.numbers.INumber value =
					pl.com.galnolix.utilities.numbers.TNumbersFactory.createNumber(currencyInfo.getDecimal("CurrencyValue"));
			report.setTotal(value);
			report.setTotalInCurrency(value);
		}
		return report;
	}

	/**
	 * Folds the shift's opening or closing into the till's cash-desk totals ([Application]
	 * PosNumber): the drawer amount (CurrencyValue, else 0) as its total; no card, cheque, voucher,
	 * transfer or other amounts (Kwota4, 5, 6, 11, 12) are taken out at a closing.
	 */
	private void foldCashDesk(final CashDeskDocType type, final int shiftId, final DataRow currencyInfo) throws ImportException
	{
		final ParamMap doc = new ParamMap();
		doc.put("razem", currencyInfo != null && currencyInfo.hasValue("CurrencyValue") ? currencyInfo.getDecimal("CurrencyValue") : java.math.BigDecimal.ZERO);
		for (final String name : new String[] { "Kwota4", "Kwota5", "Kwota6", "Kwota11", "Kwota12" })
			doc.put(name, java.math.BigDecimal.ZERO);
		final PosConfig pos = pl.com.galnolix.pcpos7.application.main.AppLauncher.getPosConfig();
		cashDesk.processCashDeskDocument(type, pos == null ? 0 : pos.getPosNumber(), shiftId, doc, () -> true, connection, logger);
	}

	/** One shift record as a session holds it. */
	private class Shift implements ShiftState
	{
		final int id;
		private boolean open = true;

		Shift(final int id)
		{
			this.id = id;
		}

		/** Sets the status of the shift while it is open or parked; the number of rows changed. */
		int setStatus(final int status) throws ImportException
		{
			final ArrayList params = DbQuery.newParams();
			params.add(DbQuery.intParam("dShiftId", id));
			params.add(DbQuery.intParam("dStatus", status));
			params.add(new DataField("dStop", ColumnType.TIMESTAMP, status == ShiftManager.STATUS_CLOSED ? new Timestamp(System.currentTimeMillis()) : null));
			final int changed = DbQuery.execute(connection,
					"update OperatorShift set ShiftStatus = :dStatus, ShiftStop = :dStop where ShiftId = :dShiftId and ShiftStatus in (1, 3)",
					params, "", false);
			open = ShiftManager.isOpen(status);
			return changed;
		}

		@Override
		public void setArchived(final boolean archived)
		{
			if (!archived)
				return;
			try
			{
				setStatus(ShiftManager.STATUS_CLOSED);
			}
			catch (ImportException ex)
			{
				logger.log(Level.WARNING, "Nie można zamknąć zmiany " + id + " na archiwum", ex);
			}
		}

		@Override
		public DocumentHeader getShiftId()
		{
			return new DocumentHeader(id);
		}

		@Override
		public boolean isOpen()
		{
			return open;
		}
	}
}
