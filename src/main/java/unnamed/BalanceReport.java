package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A TLV terminal's day-closing report: its number, terminal, time and transactions. save writes it
 * as text to a file in the report folder; printed, it is the same text.
 */
public class BalanceReport implements DayReportData
{
	private final String title;
	private final List<TransactionRecord> transactions = new ArrayList<>();
	private Date date;
	private String terminalNumber = "";
	private String reportNumber = "";
	private String firstTransactionNumber = "";
	private String lastTransactionNumber = "";
	private String merchantNumber = "";
	private final List<String> lines = new ArrayList<>();

	public BalanceReport(String title)
	{
		this.title = title;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public void setTerminalNumber(String terminalNumber)
	{
		this.terminalNumber = terminalNumber;
	}

	public void setMid(String merchantNumber)
	{
		this.merchantNumber = merchantNumber;
	}

	/** The time of day (HHmmss) on the report's date. */
	public void setTime(String time)
	{
		try {
			date = DateFormatter.parse("yyyyMMddHHmmss", new DateTime((date != null ? date : new Date()).getTime()).format("yyyyMMdd") + time);
		} catch (DateParseException e) {
			// the date keeps its time
		}
	}

	/** A transaction line as the terminal gave it. */
	public void addLine(String line)
	{
		lines.add(line);
	}

	/** The transactions and lines of the report. */
	public List<Object> getEntries()
	{
		final List<Object> entries = new ArrayList<>(transactions);
		entries.addAll(lines);
		return entries;
	}

	public BalanceReport build()
	{
		return this;
	}

	public void print(Printer printer) throws PrinterException
	{
		printer.startDocument(false, false, "");
		printer.print(false, true, toString());
	}

	public void setReportNumber(String reportNumber)
	{
		this.reportNumber = reportNumber;
	}

	/** Kept only for the first record added. */
	public void setFirstTransactionNumber(String number)
	{
		if (transactions.isEmpty())
			firstTransactionNumber = number;
	}

	public void setLastTransactionNumber(String number)
	{
		lastTransactionNumber = number;
	}

	public void addTransaction(TransactionRecord transaction)
	{
		transactions.add(transaction);
	}

	public DayReportData getReport()
	{
		return this;
	}

	/** Writes the report to raport_<number>_<time>.txt in folder (created when missing). */
	public void save(String folder) throws IOException
	{
		final File dir = new File(folder);
		dir.mkdirs();
		final String stamp = new DateTime((date != null ? date : new Date()).getTime()).format("yyyyMMddHHmmss");
		Files.write(new File(dir, "raport_" + reportNumber + "_" + stamp + ".txt").toPath(),
				toString().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String toString()
	{
		final StringBuilder text = new StringBuilder(title + " - raport " + reportNumber + "\n");
		text.append("Terminal: ").append(terminalNumber).append('\n');
		if (!merchantNumber.isEmpty())
			text.append("Akceptant: ").append(merchantNumber).append('\n');
		if (date != null)
			text.append("Data: ").append(new DateTime(date.getTime()).format("dd.MM.yyyy HH:mm:ss")).append('\n');
		text.append("Transakcje ").append(firstTransactionNumber).append(" - ").append(lastTransactionNumber)
				.append(", liczba: ").append(transactions.size() + lines.size()).append('\n');
		for (TransactionRecord transaction : transactions)
			text.append(transaction).append('\n');
		for (String line : lines)
			text.append(line).append('\n');
		return text.toString();
	}
}
