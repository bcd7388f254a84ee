/*
 * Gathers a customer's shop details and one row per fuel station hose into a flat string map at
 * construction. The PrintDataSource lookups then only read that map. Each key joins the section,
 * an optional row index and the field with underscores, and returns "" for anything absent.
 */
package unnamed;

import java.awt.Image;
import java.util.HashMap;

public class DispenserTableSource
        implements PrintDataSource {

    private String generalSection = "ds_General";
    private String dispenserSection = "ds_DispenserTable";
    /**
     * Number of hoses stored so far; it serves as both the next row index and the row count of the
     * dispenser section.
     */
    private int dispenserIndex = 0;
    private HashMap values = new HashMap();

    public DispenserTableSource(FuelStation station, Customer customer) {
        // Newlines become spaces, so "A\nB" is stored as "A B" and prints on one line.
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
        values.put(generalSection + "_" + "uf_ShopAddress",
                customer.getAddress() + ", " + customer.getAddressLine2());
        values.put(generalSection + "_" + "uf_ShopBankAccount",
                customer.getBankName() + ", " + customer.getBankAccountNo());

        // A hose whose calls throw FuelStationException is skipped without raising the index, so
        // rows stay contiguous. With three hoses and the second failing, rows 0 and 1 hold the
        // first and third, and keys the failed hose had already written are replaced if a later
        // hose succeeds.
        for (int idx = 0; idx < station.getHoseCount(); ++idx) {
            try {
                DispenserHose fd = station.getHose(idx);
                // Row keys look like "ds_DispenserTable_0_if_HoseCode", read back as
                // getIndexedValue("ds_DispenserTable", 0, any, "if_HoseCode").
                values.put(dispenserSection + "_" + dispenserIndex + "_if_" + "DispenserNumber",
                        String.valueOf(fd.getDispenserNumber()));
                values.put(dispenserSection + "_" + dispenserIndex + "_if_" + "HoseCode",
                        fd.getHoseCode());
                values.put(dispenserSection + "_" + dispenserIndex + "_if_" + "TankNumber",
                        String.valueOf(fd.getTankNumber()));
                values.put(dispenserSection + "_" + dispenserIndex + "_if_" + "TankCode",
                        fd.getTankCode());
                values.put(dispenserSection + "_" + dispenserIndex + "_if_" + "ProductName",
                        fd.getProductName());
                values.put(dispenserSection + "_" + dispenserIndex + "_if_" + "QuantityTotalizer",
                        fd.hasQuantityTotalizer() ? fd.getQuantityTotalizer().toStringFormatted("0.00") : "-");
                ++dispenserIndex;
            } catch (FuelStationException ex) {
            }
        }
    }

    @Override
    public String getValue(String section, String field) {
        String key = section + "_" + field;
        // A missing key yields "", so the layout prints a blank rather than null.
        String result = (String) values.get(key);
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public String getIndexedValue(String section, int index, int segment, String field) {
        // The segment is left out of the key, so every segment of a row reads the same value.
        String key = section + "_" + index + "_" + field;
        String result = (String) values.get(key);
        if (result == null) {
            result = "";
        }
        return result;
    }

    @Override
    public int getRowCount(String section) {
        // Sections match ignoring case; unknown ones have zero rows.
        if (section.compareToIgnoreCase(generalSection) == 0) {
            return 1;
        } else if (section.compareToIgnoreCase(dispenserSection) == 0) {
            return dispenserIndex;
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
        return getImage(section, id);
    }
}
