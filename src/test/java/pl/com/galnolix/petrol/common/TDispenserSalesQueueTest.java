package pl.com.galnolix.petrol.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

import unnamed.DataList;
import unnamed.ColumnType;
import unnamed.DataRow;
import unnamed.ParamMap;

class TDispenserSalesQueueTest {

	private static DataRow sale(String id, int saleStart, boolean temporary) {
		TDispenserStatusAdapter st = TDispenserStatusAdapter.createErrorDispenserStatus(3);
		st.setStatus(DispenserStatus.LOCK);
		st.setHoseNumber(2);
		ParamMap row = new ParamMap();
		row.put("saleId", id);
		row.put("temporary", temporary);
		row.put("fuelStart", saleStart - 60);
		row.put("saleStart", saleStart);
		row.put("state", st.asUdr());
		return row;
	}

	@Test
	void queueReadFromServerStructure() {
		DataList sales = new DataList(ColumnType.STRUCT);
		sales.add(sale("B", 200, true));
		sales.add(sale("A", 100, false));
		ParamMap row = new ParamMap();
		row.put("dn", 3);
		row.put("sales", sales);

		TDispenserSalesQueue q = new TDispenserSalesQueue(row);
		assertTrue(q.isError());
		assertEquals("A", q.getSale()[0].getSaleId());
		assertEquals("03-2", q.getSale()[0].getHoseCode());
		assertEquals("B", q.getTempTransaction().getSaleId());

		TDispenserSalesQueue back = new TDispenserSalesQueue(q.asUdr(true, false));
		assertEquals(1, back.getSale().length);
		q.unTempTransaction("B");
		assertSame(null, q.getTempTransaction());
		q.setSaleReserved("A");
		assertEquals(DispenserStatus.RESERVED, q.getSale("A").getStatus());
		assertTrue(q.removeSale("A"));
		assertFalse(q.contains("A"));
	}

	@Test
	void resultAndErrorsOfReplies() {
		ParamMap ok = new ParamMap();
		ok.put("Result", true);
		assertTrue(TPetrolCommonWorker.isResultOK(ok));
		assertFalse(TPetrolCommonWorker.isResultOK(new ParamMap()));

		ParamMap bad = new ParamMap();
		bad.put("Result", false);
		bad.put("Exception", TPetrolCommonWorker.generateUdrFromException(new Exception("X", new Exception("Y"))));
		EPetrolUdrServer e = assertThrows(EPetrolUdrServer.class, () -> TPetrolCommonWorker.generateException(bad));
		assertEquals("X", e.getMessage());
		assertEquals("Y", e.getCause().getMessage());
		bad.put("Exception", TPetrolCommonWorker.generateUdrFromException(new Exception("X", new Exception("Y", new Exception("Z")))));
		assertEquals("Y" + System.lineSeparator() + "Z", assertThrows(EPetrolUdrServer.class, () -> TPetrolCommonWorker.generateException(bad)).getCause().getMessage());
		assertThrows(EPetrolUdrServer.class, () -> TPetrolCommonWorker.getCommandByName("Nope"));
	}

	@Test
	void pylonFieldsTakeFuelsByPosition() {
		TFuel on = TFuel.createFromParam("ON", "ON", TNumbersFactory.createNumber("5.49"), 1,
				TNumbersFactory.createNumber(830), FuelType.FLUID, new int[] { 2 });
		IPylonPriceField[] fields = { new TPylonPriceField(TNumbersFactory.createNumber("5.49")),
				new TPylonPriceField(TNumbersFactory.createNumber("5.59")) };
		List<IFuel> fuels = new ArrayList<>();
		fuels.add(on);
		TPylon pylon = new TPylon("P1", 0, fields, fuels);
		assertEquals("", pylon.getPriceFields()[0].getFuel().getBarcode());
		assertSame(on, pylon.getPriceFields()[1].getFuel());
		assertTrue(pylon.getPriceFields()[1].isPriceDifference());
	}
}
