package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The receipt of a card payment made on the cash-register panel: customer, amount paid by card,
 * cashier and operator, printed on the fiscal printer. isOk and getResultCode tell how printing
 * went (0 when it printed).
 */
class FiscalReceipt
{
	private final List<String> lines = new ArrayList<>();
	private final FiscalPrinterApi printer;
	private boolean ok;
	private int resultCode = -1;

	FiscalReceipt(PrinterConnection connection, FiscalPrinterApi printer, String customerName, String customerAddress,
			String customerTaxId, String customerPhone, String cashierName, String note, String operatorName,
			String operatorCode, boolean copy)
	{
		this.printer = printer;
		lines.add(copy ? "PARAGON - KOPIA" : "PARAGON");
		for (String line : new String[] { customerName, customerAddress, customerTaxId.isEmpty() ? "" : "NIP: " + customerTaxId,
				customerPhone, note })
			if (!line.isEmpty())
				lines.add(line);
		final PaymentRequest payment = connection.payment;
		lines.add("Karta płatnicza: " + payment.getAmount().toStringFormatted("0.00"));
		if (payment.getReceiptText() != null && !payment.getReceiptText().isEmpty())
			lines.add("Transakcja: " + payment.getReceiptText());
		lines.add("Kasjer: " + cashierName);
		lines.add("Operator: " + operatorCode + " " + operatorName);
	}

	/** Prints the receipt; a printer error leaves it not OK with code -1. */
	void print()
	{
		try
		{
			printer.printLines(lines.toArray(new String[0]), null);
			ok = true;
			resultCode = 0;
		}
		catch (FiscalPrinterException ex)
		{
			ok = false;
			resultCode = -1;
		}
	}

	boolean isOk()
	{
		return ok;
	}

	int getResultCode()
	{
		return resultCode;
	}
}
