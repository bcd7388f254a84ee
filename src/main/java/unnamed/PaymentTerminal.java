package unnamed;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.util.logging.Level;

import pl.com.galnolix.jni.ProgramSettings;
import pl.com.galnolix.serialport.SerialPortFactory;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * The card terminal named in the configuration ([Application] CardPayment), with the slip printer
 * that prints its slips on the fiscal printer. "None" is a valid choice: a service that takes no
 * payments.
 */
public class PaymentTerminal
{
	private PaymentProcess service;
	private ReceiptData slipPrinter;
	private INumber amountDue;
	private CardOperationType operation = CardOperationType.CPD_Sale;
	private PaymentResult result;

	/** Closes any service built before, then builds the one named paymentType. */
	public void initialize(final ProgramSettings settings, final String paymentType, final FiscalPrinterApi fiscalPrinter,
			final TerminalConfig config, final AppLogger logger) throws Exception
	{
		close();
		final String type = paymentType == null ? CardServiceDefaults.NONE : paymentType.trim();
		slipPrinter = CardServiceDefaults.createPaymentService(fiscalPrinter, type, new SoapTransportOptions());
		if (type.equalsIgnoreCase(CardServiceDefaults.NONE))
		{
			service = CardServiceDefaults.createNoneService();
		}
		else
		{
			service = CardServiceFactory.createCardService(type, settings.getProgramPath(), "", "", "", logger, logger, logger,
					slipPrinter, SerialPortFactory.createSerialPort(), slipPrinter, config, null);
		}
		if (logger != null)
			logger.log(Level.INFO, "Serwis płatniczy " + service.getName() + " gotowy, folder programu: " + settings.getProgramPath());
	}

	/** The service built by initialize, or null before it. */
	public PaymentProcess getService()
	{
		return service;
	}

	/** The amount the next startPayment takes by card; null while none is given. */
	public void setAmountDue(final INumber amount)
	{
		amountDue = amount;
	}

	/** The operation the next startPayment runs (a sale unless set). */
	public void setOperation(final CardOperationType operation)
	{
		this.operation = operation;
	}

	/**
	 * Runs the operation set (a sale of the amount due, a refund, a report, pairing) on the
	 * service; for an accepted sale handler then prints the fiscal receipt. Takes the amount due by card on the service, the card-payment window showing the cashier
	 * its prompts; once the card is accepted, handler prints the receipt. On the event thread,
	 * events are dispatched meanwhile. getResult then tells the outcome.
	 */
	void startPayment(final PaymentHandler handler) throws Exception
	{
		final boolean noAmount = operation.compareTo(CardOperationType.CPD_Reversal) > 0;
		if (service == null || !noAmount && (amountDue == null || amountDue.signum() <= 0))
			throw new TransactionException3("Brak kwoty do zapłaty kartą");
		final PaymentRequest request = new PaymentRequest(operation, noAmount ? TNumbersFactory.ZERO : amountDue);
		request.setCashBackMode(service.supportsCashBack() ? CashBackMode.CP_CB_ASK : CashBackMode.CP_CB_SKIP);
		final CardPaymentDialog display = new CardPaymentDialog();
		display.setVisible(true);
		final Runnable payment = () -> {
			try
			{
				service.createHandler(display).execute(request);
			}
			catch (RuntimeException ex)
			{
				request.setErrorMessage(ex.getMessage());
				display.showMessage(ex.getMessage());
				display.finish();
			}
		};
		if (EventQueue.isDispatchThread())
		{
			final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			new Thread(() -> {
				try
				{
					payment.run();
				}
				finally
				{
					loop.exit();
				}
			}, "CardPayment").start();
			loop.enter();
		}
		else
			payment.run();
		if (!request.isSuccess())
		{
			result = new PaymentResult(request.getErrorMessage(), noAmount ? TNumbersFactory.ZERO : amountDue);
			return;
		}
		if (operation != CardOperationType.CPD_Sale)
		{
			result = new PaymentResult("Operacja zakończona", TNumbersFactory.ZERO);
			return;
		}
		final int code = handler.process(new PrinterConnection(request));
		result = new PaymentResult(code >= 0 ? "Zapłacono kartą, paragon wydrukowany" : "Zapłacono kartą, paragon niewydrukowany",
				TNumbersFactory.ZERO);
	}

	/** The outcome of the last startPayment, or null before one. */
	PaymentResult getResult()
	{
		return result;
	}

	/** Can be called before initialize and more than once. */
	public void close()
	{
		if (service != null)
			service.close();
		service = null;
		slipPrinter = null;
	}
}
