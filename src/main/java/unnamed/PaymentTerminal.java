package unnamed;

import java.util.logging.Level;

import pl.com.galnolix.jni.ProgramSettings;

/**
 * The card terminal named in the configuration ([Application] CardPayment), with the slip printer
 * that prints its slips on the fiscal printer. "None" is a valid choice: a service that takes no
 * payments.
 */
public class PaymentTerminal
{
	private PaymentProcess service;
	private ReceiptData slipPrinter;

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
			// The terminal drivers are not part of this build yet.
			throw new Exception("Nie istnieje serwis kart płatniczych o nazwie " + type);
		}
		if (logger != null)
			logger.log(Level.INFO, "Serwis płatniczy " + service.getName() + " gotowy, folder programu: " + settings.getProgramPath());
	}

	/** The service built by initialize, or null before it. */
	public PaymentProcess getService()
	{
		return service;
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
