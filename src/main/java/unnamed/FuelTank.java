package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Gauge readings of one tank; each has-method tells whether its reading is there.
 */
public interface FuelTank {

	int getTankNumber();

	String getTankCode();

	String getProductName();

	boolean hasFuelLevel();

	int getFuelLevelMm();

	boolean hasWaterLevel();

	int getWaterLevelMm();

	boolean hasFuelQuantity();

	INumber getFuelQuantity();

	boolean hasFuelQuantity15();

	INumber getFuelQuantity15();

	boolean hasWaterQuantity();

	INumber getWaterQuantity();

	boolean hasTemperature();

	INumber getTemperature();

	boolean hasDensity();

	INumber getDensity();

	boolean hasUllage();

	INumber getUllage();
}
