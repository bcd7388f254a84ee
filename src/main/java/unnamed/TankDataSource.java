/*
 * Builds print data for a tank report: shop details from the customer and one row of readings per
 * fuel station tank. Everything is stored at construction as strings in a map keyed by section,
 * row index and field. The PrintDataSource methods then only read that map. They give "" for
 * unknown keys, one row for the general section and as many tank rows as were read without an
 * exception.
 */
package unnamed;

import java.awt.Image;
import java.util.HashMap;

public class TankDataSource
        implements PrintDataSource {

    private String generalSection = "ds_General";
    private String tankSection = "ds_TankTable";
    /**
     * Number of tanks stored; it is both the next row index and the tank section's row count.
     */
    private int tankIndex = 0;
    private HashMap values = new HashMap();

    public TankDataSource(FuelStation station, Customer customer) {
        // Newlines in the name are replaced by spaces so it prints on one line.
        values.put(generalSection + "_" + "uf_ShopName",
                customer.getName().replace("\n", " "));
        values.put(generalSection + "_" + "uf_ShopPostalCode",
                customer.getPostalCode());
        values.put(generalSection + "_" + "uf_ShopNip",
                customer.getNip());
        values.put(generalSection + "_" + "uf_ShopBankName",
                customer.getBankName());
        values.put(generalSection + "_" + "uf_ShopBankAccountNo",
                customer.getBankAccountNo());
        values.put(generalSection + "_" + "uf_ShopPhone",
                customer.getPhone());
        // The two address lines, and below them the bank name and account number, are joined with
        // ", ".
        values.put(generalSection + "_" + "uf_ShopAddress",
                customer.getAddress() + ", " + customer.getAddressLine2());
        values.put(generalSection + "_" + "uf_ShopBankAccount",
                customer.getBankName() + ", " + customer.getBankAccountNo());

        // If any call for a tank throws FuelStationException, that tank is skipped and tankIndex
        // is not raised, so the next tank reuses the row. With tanks A, B and C where B fails,
        // rows 0 and 1 hold A and C, and any keys B had already written are replaced if a later
        // tank succeeds.
        for (int idx = 0; idx < station.getTankCount(); ++idx) {
            try {
                FuelTank tank = station.getTank(idx);
                values.put(tankSection + "_" + tankIndex + "_if_" + "TankNumber",
                        String.valueOf(tank.getTankNumber()));
                values.put(tankSection + "_" + tankIndex + "_if_" + "TankCode",
                        String.valueOf(tank.getTankCode()));
                values.put(tankSection + "_" + tankIndex + "_if_" + "ProductName",
                        String.valueOf(tank.getProductName()));
                // Each optional reading becomes "-" when the tank lacks it. The millimetre levels
                // are written as plain numbers, temperature uses the pattern "0.00", and the
                // quantities, density and ullage use "0".
                values.put(tankSection + "_" + tankIndex + "_if_" + "FuelLevelMm",
                        String.valueOf(tank.hasFuelLevel() ? String.valueOf(tank.getFuelLevelMm()) : "-"));
                values.put(tankSection + "_" + tankIndex + "_if_" + "WaterLevelMm",
                        String.valueOf(tank.hasWaterLevel() ? String.valueOf(tank.getWaterLevelMm()) : "-"));
                values.put(tankSection + "_" + tankIndex + "_if_" + "FuelQuantity",
                        String.valueOf(tank.hasFuelQuantity() ? tank.getFuelQuantity().toStringFormatted("0") : "-"));
                values.put(tankSection + "_" + tankIndex + "_if_" + "FuelQuantity15",
                        String.valueOf(tank.hasFuelQuantity15() ? tank.getFuelQuantity15().toStringFormatted("0") : "-"));
                values.put(tankSection + "_" + tankIndex + "_if_" + "WaterQuantity",
                        String.valueOf(tank.hasWaterQuantity() ? tank.getWaterQuantity().toStringFormatted("0") : "-"));
                values.put(tankSection + "_" + tankIndex + "_if_" + "Temperature",
                        String.valueOf(tank.hasTemperature() ? tank.getTemperature().toStringFormatted("0.00") : "-"));
                values.put(tankSection + "_" + tankIndex + "_if_" + "Density",
                        String.valueOf(tank.hasDensity() ? tank.getDensity().toStringFormatted("0") : "-"));
                values.put(tankSection + "_" + tankIndex + "_if_" + "Ullage",
                        String.valueOf(tank.hasUllage() ? tank.getUllage().toStringFormatted("0") : "-"));
                ++tankIndex;
            } catch (FuelStationException ex) {
            }
        }
    }

    @Override
    public String getValue(String section, String field) {
        String key = section + "_" + field;
        // A missing key gives "" rather than null.
        String result = (String) values.get(key);
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public String getIndexedValue(String section, int index, int segment, String field) {
        // Row keys have the form "ds_TankTable_2_if_Density"; the segment argument is not part of
        // the key.
        String key = section + "_" + index + "_" + field;
        String result = (String) values.get(key);
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public int getRowCount(String section) {
        // Section names compare ignoring case; any other section reports zero rows.
        if (section.compareToIgnoreCase(generalSection) == 0) {
            return 1;
        } else if (section.compareToIgnoreCase(tankSection) == 0) {
            return tankIndex;
        } else {
            return 0;
        }
    }

    @Override
    public int getSegmentCount(String section) {
        return 1;
    }

    @Override
    public boolean isVisible(String section) {
        return true;
    }

    public Image getImage(String section, String imageId) {
        return null;
    }

    @Override
    public Object getObject(String section, String id) {
        // Always null, since getImage returns no image.
        return getImage(section, id);
    }
}
