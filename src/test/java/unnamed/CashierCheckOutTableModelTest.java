package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/** The cashier check-out table. */
class CashierCheckOutTableModelTest {

	private static final String DRAWER = Messages2.getBundle().getString("TCashierCheckOutTableModel.Stan_kasy");

	private static INumber n(String s) {
		return TNumbersFactory.createNumber(s);
	}

	private static PaymentLine line(String name, PaymentType2 type, String balance) {
		return new PaymentLine(new PaymentFormDefinition(new DocumentHeader(1), "1", name, type, "", true, false), Map.of("Balance", n(balance)));
	}

	/** A foreign drawer first, so the base one must still come first in the table. */
	private static CashierCheckOutTableModel model() {
		ParamMap totals = new ParamMap();
		totals.put("Takings", n("300.00"));
		totals.put("ReturnsValue", n("20.00"));
		CashierReport2 report = new CashierReport2(new DocumentHeader(7), new ShiftOperator("Jan Kowalski", 5, OperatorLanguage.PL), totals);
		report.addSession(new CashierSession(new PaymentDefinition(new DocumentHeader(2), "EUR", "Euro", n("4.30"), false),
				List.of(line("Gotówka", PaymentType2.CASH, "15.00"))));
		report.addSession(new CashierSession(new PaymentDefinition(new DocumentHeader(1), "PLN", "Złoty", n("1"), true),
				List.of(line("Gotówka", PaymentType2.CASH, "100.00"), line("Zwroty", PaymentType2.CASH, "-20.00"),
						line("Przelew", PaymentType2.MONEY_TRANSFER, "0.00"))));
		return new CashierCheckOutTableModel(report, "Nazwa", "Wartość");
	}

	private static int find(CashierCheckOutTableModel model, String label) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, 0).equals(label)) {
				return i;
			}
		}
		throw new AssertionError("no row " + label);
	}

	@Test
	void drawerRowsBaseCurrencyFirst() {
		CashierCheckOutTableModel model = model();
		int first = find(model, DRAWER + "Złoty");
		// two drawers with 3 and 1 lines: 6 label rows, then the empty separator
		assertEquals("80.00", model.getValueAt(first, 1));
		assertEquals("   Gotówka", model.getValueAt(first + 1, 0));
		assertEquals("-20.00", model.getValueAt(first + 2, 1));
		assertEquals("   Przelew (paragony + FV zapl.)", model.getValueAt(first + 3, 0));
		assertEquals(DRAWER + "Euro", model.getValueAt(first + 4, 0));
		assertEquals("15.00", model.getValueAt(first + 5, 1));
		assertEquals("", model.getValueAt(first + 6, 0));
	}

	@Test
	void summaryAndColumns() {
		CashierCheckOutTableModel model = model();
		assertEquals(2, model.getColumnCount());
		assertEquals("Wartość", model.getColumnName(1));
		assertEquals("280.00", model.getValueAt(find(model, Messages2.getBundle().getString("TCashierCheckOutTableModel.Utarg_bez_zwrotow")), 1));
		assertEquals("280.00", model.getSummary().getTakingsWithoutReturns().toStringFormatted("0.00"));
		assertEquals("Jan Kowalski", model.getSummary().getCashierName());
		assertEquals(5, model.getSummary().getCashierNumber());
		assertTrue(model.getValueAt(model.getRowCount() + 5, 0).equals(""));
	}

	@Test
	void blankTitleDropsColumn() {
		ParamMap totals = new ParamMap();
		CashierReport2 report = new CashierReport2(new DocumentHeader(7), new ShiftOperator("X", null, OperatorLanguage.EN), totals);
		CashierCheckOutTableModel model = new CashierCheckOutTableModel(report, " ", "Wartość");
		assertEquals(1, model.getColumnCount());
		assertEquals("Wartość", model.getColumnName(0));
		// an operator without a cashier number is reported as -1
		assertEquals(-1, model.getSummary().getCashierNumber());
	}
}
