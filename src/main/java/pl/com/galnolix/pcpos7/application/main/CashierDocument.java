package pl.com.galnolix.pcpos7.application.main;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.CashierReport2;
import unnamed.CashierSession;
import unnamed.PaymentLine;
import unnamed.PrintDocument;

/**
 * The cashier (shift) report printout: the shift's operator and takings, each drawer's payment
 * forms with their balances, and the closing total.
 */
public class CashierDocument implements PrintDocument {

	private final CashierReport2 report;

	public CashierDocument(CashierReport2 report) {
		this.report = report;
	}

	@Override
	public String getTitle() {
		return "Raport kasjera";
	}

	@Override
	public String[] getLines() {
		List<String> lines = new ArrayList<>();
		if (report.getOperator() != null) {
			lines.add("Kasjer: " + report.getOperator().getName());
		}
		lines.add("Zmiana: " + report.getHeader());
		lines.add("Utarg: " + report.getTakings().toStringFormatted("0.00"));
		lines.add("Zwroty: " + report.getReturnsValue().toStringFormatted("0.00"));
		lines.add("Ilość paragonów: " + report.getReceiptCount());
		for (int i = 0; i < report.getSessionCount(); i++) {
			CashierSession session = report.getSession(i);
			INumber sessionTotal = TNumbersFactory.ZERO;
			lines.add("Stan kasy: " + session.getCurrency().getName());
			for (int j = 0; j < session.getLineCount(); j++) {
				PaymentLine line = session.getLine(j);
				lines.add("   " + line.getPaymentForm().getName() + ": " + line.getBalance().toStringFormatted("0.00"));
				sessionTotal = sessionTotal.add(line.getBalance());
			}
			lines.add("   Razem: " + sessionTotal.toStringFormatted("0.00"));
		}
		lines.add("Stan szuflady: " + report.getTotal().toStringFormatted("0.00"));
		return lines.toArray(new String[0]);
	}
}
