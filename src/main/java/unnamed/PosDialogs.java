package unnamed;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * The messages and printouts the session logic asks for over the main window: the welcome of a
 * cashier, yes/no questions, and the X report and summary of the logged-in cashier's shift.
 */
public class PosDialogs
{
	private final Supplier<Component> owner;
	private final OperatorData operatorData;
	private final ShiftService shifts;
	private final PrinterService printer;
	private final AppLogger logger;

	public PosDialogs(final Supplier<Component> owner, final OperatorData operatorData, final ShiftService shifts,
			final PrinterService printer, final AppLogger logger)
	{
		this.owner = owner;
		this.operatorData = operatorData;
		this.shifts = shifts;
		this.printer = printer;
		this.logger = logger;
	}

	/** Greets the logged-in cashier. */
	public void showWelcome()
	{
		final OperatorData.Current current = operatorData.getCurrent();
		if (current == null || GraphicsEnvironment.isHeadless())
			return;
		final String name = (current.getCashier().getFirstName() + " " + current.getCashier().getLastName()).trim();
		onEventThread(() -> JOptionPane.showMessageDialog(owner.get(), "Witaj, " + (name.isEmpty() ? current.getCashier().getLogin() : name) + "!",
				"Logowanie", JOptionPane.INFORMATION_MESSAGE));
	}

	/** A yes/no question; without a display the answer is NO. */
	public Answer confirm(final String title, final String question)
	{
		if (GraphicsEnvironment.isHeadless())
			return Answer.NO;
		final int[] choice = { JOptionPane.NO_OPTION };
		onEventThread(() -> choice[0] = JOptionPane.showConfirmDialog(owner.get(), question, title, JOptionPane.YES_NO_OPTION));
		return choice[0] == JOptionPane.YES_OPTION ? Answer.YES : Answer.NO;
	}

	/** The X report (totals so far) of the logged-in cashier's open shift. */
	public void printXReport() throws FiscalPrinterException
	{
		final CashierReport2 report = currentShiftReport();
		final List<String> lines = new ArrayList<>();
		lines.add("Operator: " + report.getOperator().getName());
		if (report.getCheckOutDate() != null)
			lines.add("Początek zmiany: " + report.getCheckOutDate().format("yyyy-MM-dd HH:mm"));
		lines.add("Utarg: " + report.getTakings().toStringFormatted("0.00"));
		lines.add("Zwroty: " + report.getReturnsValue().toStringFormatted("0.00"));
		lines.add("Paragony: " + report.getReceiptCount());
		printer.printDocument(document("RAPORT X, ZMIANA " + report.getHeader(), lines));
	}

	/** The sales summary of the logged-in cashier's open shift; a copy is marked so. */
	public void printSummary(final boolean copy, final boolean bySales) throws FiscalPrinterException
	{
		final CashierReport2 report = currentShiftReport();
		final List<String> lines = new ArrayList<>();
		if (copy)
			lines.add("KOPIA");
		lines.add("Operator: " + report.getOperator().getName());
		lines.add("Utarg: " + report.getTakings().toStringFormatted("0.00"));
		if (bySales)
		{
			for (NamedAmount entry : report.getSalesSummary())
				lines.add(entry.getName() + ": " + entry.getValue().toStringFormatted("0.00"));
		}
		printer.printDocument(document("PODSUMOWANIE ZMIANY " + report.getHeader(), lines));
	}

	private CashierReport2 currentShiftReport() throws FiscalPrinterException
	{
		final OperatorData.Current current = operatorData.getCurrent();
		final DocumentHeader shift = current == null ? null : shifts.findOpenShift(current.getCashier().getId());
		final CashierReport2 report = shift == null ? null : shifts.buildReport(shift, null);
		if (report == null)
			throw new FiscalPrinterException("Brak otwartej zmiany zalogowanego kasjera");
		return report;
	}

	private static PrintDocument document(final String title, final List<String> lines)
	{
		return new PrintDocument()
		{
			@Override
			public String getTitle()
			{
				return title;
			}

			@Override
			public String[] getLines()
			{
				return lines.toArray(new String[0]);
			}
		};
	}

	private void onEventThread(final Runnable task)
	{
		if (EventQueue.isDispatchThread())
		{
			task.run();
			return;
		}
		try
		{
			EventQueue.invokeAndWait(task);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException ex)
		{
			logger.log(Level.WARNING, "Błąd okna komunikatu", ex.getCause());
		}
	}
}
