package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

class FuelStationPrintSourceTest {

	private static DispenserHose hose(int dispenser, int nr, INumber total) {
		return new DispenserHose() {
			public int getDispenserNumber() { return dispenser; }
			public String getHoseCode() { return "0" + dispenser + "-" + nr; }
			public int getTankNumber() { return 1; }
			public String getTankCode() { return "01"; }
			public String getProductName() { return "ON"; }
			public boolean hasQuantityTotalizer() { return total != null; }
			public INumber getQuantityTotalizer() { return total; }
		};
	}

	private static FuelTank tank(int nr, INumber temp) {
		return new FuelTank() {
			public int getTankNumber() { return nr; }
			public String getTankCode() { return "0" + nr; }
			public String getProductName() { return "PB95"; }
			public boolean hasFuelLevel() { return true; }
			public int getFuelLevelMm() { return 1250; }
			public boolean hasWaterLevel() { return false; }
			public int getWaterLevelMm() { return 0; }
			public boolean hasFuelQuantity() { return true; }
			public INumber getFuelQuantity() { return TNumbersFactory.createNumber("7000.4"); }
			public boolean hasFuelQuantity15() { return false; }
			public INumber getFuelQuantity15() { return null; }
			public boolean hasWaterQuantity() { return false; }
			public INumber getWaterQuantity() { return null; }
			public boolean hasTemperature() { return temp != null; }
			public INumber getTemperature() { return temp; }
			public boolean hasDensity() { return false; }
			public INumber getDensity() { return null; }
			public boolean hasUllage() { return false; }
			public INumber getUllage() { return null; }
		};
	}

	private static FuelStation station(DispenserHose[] hoses, FuelTank[] tanks) {
		return new FuelStation() {
			public int getHoseCount() { return hoses.length; }
			public DispenserHose getHose(int i) throws FuelStationException {
				if (hoses[i] == null) {
					throw new FuelStationException("brak odczytu");
				}
				return hoses[i];
			}
			public int getTankCount() { return tanks.length; }
			public FuelTank getTank(int i) throws FuelStationException {
				if (tanks[i] == null) {
					throw new FuelStationException("brak odczytu");
				}
				return tanks[i];
			}
		};
	}

	@Test
	void dispenserTableSkipsUnreadHoses() {
		Customer shop = new Customer();
		shop.setName("Stacja\nNr 1");
		FuelStation st = station(new DispenserHose[] { hose(3, 1, TNumbersFactory.createNumber("1234.567")), null, hose(3, 2, null) }, new FuelTank[0]);
		DispenserTableSource src = new DispenserTableSource(st, shop);
		assertEquals("Stacja Nr 1", src.getValue("ds_General", "uf_ShopName"));
		assertEquals(2, src.getRowCount("ds_DispenserTable"));
		assertEquals("1234.57", src.getIndexedValue("ds_DispenserTable", 0, 0, "if_QuantityTotalizer"));
		assertEquals("03-2", src.getIndexedValue("ds_DispenserTable", 1, 0, "if_HoseCode"));
		assertEquals("-", src.getIndexedValue("ds_DispenserTable", 1, 0, "if_QuantityTotalizer"));
		assertEquals("", src.getValue("ds_General", "uf_Nothing"));
	}

	@Test
	void tankTableSkipsUnreadTanks() {
		FuelStation st = station(new DispenserHose[0], new FuelTank[] { null, tank(2, TNumbersFactory.createNumber("12.5")), tank(3, null) });
		TankDataSource src = new TankDataSource(st, new Customer());
		assertEquals(2, src.getRowCount("ds_TankTable"));
		assertEquals("12.50", src.getIndexedValue("ds_TankTable", 0, 0, "if_Temperature"));
		assertEquals("7000", src.getIndexedValue("ds_TankTable", 0, 0, "if_FuelQuantity"));
		assertEquals("-", src.getIndexedValue("ds_TankTable", 1, 0, "if_Temperature"));
		assertEquals("-", src.getIndexedValue("ds_TankTable", 1, 0, "if_WaterLevelMm"));
	}
}
