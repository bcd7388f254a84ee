package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * What a card-payment service gets when the configuration gives nothing else: the "None" service
 * and the slip printer that prints card slips and reports on the fiscal printer.
 */
public class CardServiceDefaults
{
	public static final String NONE = "None";

	/**
	 * The slip printer for the card service paymentType: its slips go to the fiscal printer as
	 * non-fiscal printouts. "None" has no card service and so no slip printer (null).
	 */
	public static ReceiptData createPaymentService(final FiscalPrinterApi fiscalPrinter, final String paymentType,
			final SoapTransportOptions options) throws TransactionException3
	{
		if (paymentType == null || paymentType.trim().isEmpty() || NONE.equalsIgnoreCase(paymentType.trim()))
			return null;
		if (fiscalPrinter == null)
			throw new TransactionException3("Serwis płatniczy " + paymentType + " wymaga drukarki fiskalnej");
		return new FiscalSlipPrinter(fiscalPrinter);
	}

	/** The slip printer on the running program's fiscal printer, for a service given none. */
	public static ReceiptData getDefaultReceiptData()
	{
		return new FiscalSlipPrinter(AppLauncher.getFiscalPrinter());
	}

	/** The refusal of a card service whose terminal driver this program does not hold. */
	public static TransactionException3 missingDriver(final String terminal)
	{
		return new TransactionException3("Brak sterownika terminala płatniczego " + terminal + " w tej wersji programu");
	}

	/** The service configured as "None": no terminal, nothing to pay with. */
	public static PaymentProcess createNoneService()
	{
		return new PaymentProcess()
		{
			@Override
			public void close()
			{
			}

			@Override
			public String getCode()
			{
				return NONE;
			}
		};
	}

	/** Card slips and reports printed as non-fiscal printouts of a fiscal printer. */
	static class FiscalSlipPrinter implements ReceiptData
	{
		private final FiscalPrinterApi printer;
		private final List<String> document = new ArrayList<>();

		FiscalSlipPrinter(final FiscalPrinterApi printer)
		{
			this.printer = printer;
		}

		@Override
		public int getCharsPerLine()
		{
			try
			{
				return printer.getLineLength();
			}
			catch (FiscalPrinterException ex)
			{
				return 40;
			}
		}

		@Override
		public int getWideCharsPerLine()
		{
			return getCharsPerLine() / 2;
		}

		@Override
		public synchronized void startDocument(final boolean copy, final boolean cut, final String header) throws PrinterException
		{
			// A document still open is printed before the next one starts.
			if (cut && !document.isEmpty())
				flush(null);
			document.clear();
			if (copy)
				document.add("KOPIA");
			if (header != null && !header.isEmpty())
				document.add(header);
		}

		@Override
		public synchronized void print(final boolean copy, final boolean cut, final String text) throws PrinterException
		{
			startDocument(copy, cut, null);
			for (String line : (text == null ? "" : text).split("\r\n|\r|\n"))
				document.add(line);
			flush(null);
		}

		@Override
		public synchronized void printLines(final String[] lines, final String footer) throws PrinterException
		{
			for (String line : lines)
				document.add(line);
			flush(footer);
		}

		@Override
		public synchronized void printLines(final PrintLine[] lines) throws PrinterException
		{
			for (PrintLine line : lines)
				document.add(line.getText());
			flush(null);
		}

		@Override
		public void printReport(final DayReportData report, final ReportKind kind) throws PrinterException
		{
			print(false, true, "RAPORT TERMINALA (" + kind + ")\n" + report);
		}

		@Override
		public void printSignatureSlip(final ResultReceiptData result, final boolean copy) throws PrinterException
		{
			printSlip(result, copy, "PODPIS KLIENTA: ...................");
		}

		@Override
		public void printPinSlip(final ResultReceiptData result, final boolean copy) throws PrinterException
		{
			printSlip(result, copy, "ZWERYFIKOWANO PIN");
		}

		@Override
		public void printNonApprovalSlip(final ResultReceiptData result, final boolean copy) throws PrinterException
		{
			printSlip(result, copy, "TRANSAKCJA ZAAKCEPTOWANA");
		}

		@Override
		public void printCancelSlip(final ResultReceiptData result, final boolean copy) throws PrinterException
		{
			printSlip(result, copy, "TRANSAKCJA ANULOWANA");
		}

		@Override
		public void printDeclineSlip(final ResultReceiptData result, final boolean copy) throws PrinterException
		{
			printSlip(result, copy, "TRANSAKCJA ODRZUCONA");
		}

		@Override
		public void printErrorSlip(final ResultReceiptData result, final boolean copy) throws PrinterException
		{
			printSlip(result, copy, "BŁĄD TRANSAKCJI");
		}

		private synchronized void printSlip(final ResultReceiptData r, final boolean copy, final String outcome) throws PrinterException
		{
			startDocument(copy, true, r.getReceiptHeader());
			add("Terminal", r.getTerminalId());
			add("Akceptant", r.getMerchantId());
			add("Karta", r.getCardType());
			add("Numer", r.getPanMasked());
			add("Kwota", r.getAmount() != null ? r.getAmount() + " " + (r.getCurrency() != null ? r.getCurrency() : "") : null);
			add("Kod autoryzacji", r.getAuthCode());
			add("Kod odpowiedzi", r.getResponseCode());
			add("Komunikat", r.getMessage());
			for (String line : new String[] { r.getLine1(), r.getLine2(), r.getLine3(), r.getLine4(), r.getLine5(), r.getLine6(), r.getLine7() })
			{
				if (line != null && !line.isEmpty())
					document.add(line);
			}
			document.add(outcome);
			flush(null);
		}

		private void add(final String label, final String value)
		{
			if (value != null && !value.isEmpty())
				document.add(label + ": " + value);
		}

		private void flush(final String footer) throws PrinterException
		{
			final String[] lines = document.toArray(new String[0]);
			document.clear();
			try
			{
				printer.printLines(lines, footer);
			}
			catch (FiscalPrinterException ex)
			{
				throw new PrinterException(ex.getMessage(), ex);
			}
		}
	}

	/** A card payment request of the service named, for the till and cashier given. */
	public static PaymentRequest createPaymentRequest(final CardOperationType operation, final boolean print, final INumber amount, final INumber cashBack,
			final FiscalPrinterApi printer, final int printType, final int station, final String fiscalParams, final CustomerCard card,
			final String serviceName, final Object receipt, final String cashier, final String posId, final String posName,
			final CashBackMode cashBackMode, final boolean skipSlip)
	{
		final PaymentRequest request = new PaymentRequest(operation, amount);
		request.setCashBackAmount(cashBack);
		request.setPosId(posId);
		request.setCashierName(cashier);
		request.setSkipReceipt(!print);
		request.setSkipSlip(skipSlip);
		if (card != null)
			request.setCustomerId(card.getNumber());
		return request;
	}
}
