package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class PatternLinesTableModelTest {

	private static PatternRow.Item item(int id, String name) {
		return new PatternRow.Item(ContextHolder.getInstance().getHeader(id), name);
	}

	@Test
	void listsPatternsAndPicksOneWithoutPricesWhenTheLicenceRefuses() {
		PatternRow first = new PatternRow("Rozbiór", item(10, "Tusza"), item(11, "Schab"),
				TNumbersFactory.createNumber(new BigDecimal("2.5000")), TNumbersFactory.createNumber(3));
		PatternRow second = new PatternRow("Paczkowanie", item(20, "Cukier luz"), item(21, "Cukier 1kg"),
				TNumbersFactory.createNumber(new BigDecimal("1.0000")), TNumbersFactory.createNumber(1));
		PatternLinesTableModel model = new PatternLinesTableModel(null, new PatternRow[] { first, second });

		// the licence stand-in refuses PRICES, so the value column is left out
		assertArrayEquals(new String[] { "L.P.", "Nazwa wzorca", "Przychód", "Rozchód", "Ilość" }, model.getHeaders());
		assertEquals(2, model.getRowCount());
		assertEquals("1", model.getValueAt(0, 0));
		assertEquals("Tusza", model.getValueAt(0, 2));
		assertEquals("Schab", model.getValueAt(0, 3));
		assertEquals("2.5", model.getValueAt(0, 4));
		assertEquals("1", model.getValueAt(1, 4));

		assertNull(model.getSelectedRow());
		model.selectRow(1);
		assertEquals("Paczkowanie", model.getSelectedRow().getName());
	}
}
