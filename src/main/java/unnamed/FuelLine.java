package unnamed;

/**
 * This is a class which contains detailed information about a fuel sale line.
 */
public class FuelLine {

    private int index;
    private boolean valid;
    private String productCode;
    private String productName;
    private int dispenserNumber;
    private String saleId;
    private String hoseCode;
    private String tankCode;


    /**
     * Variable initialization with receiving the product. 
     * @param  index                This is the received product index.
     * @param  jsonObject           Line details, may be null.
     */
    FuelLine(int index, JsonObject jsonObject) {

        // The strings start empty rather than null, so callers can call isEmpty() directly.
        // dispenserNumber stays 0 when the key is absent. When the key is present, -1 is passed as
        // the getInt fallback, and SaleDocumentBuilder treats -1 as not set.
        this.index = index;
        // valid is set only in this constructor. releaseDispensersForDocument releases only lines
        // that are valid.
        valid = false;

        productCode = new String();
        productName = new String();
        saleId = new String();
        hoseCode = new String();
        tankCode = new String();

        // With a null jsonObject, every field keeps its default and the line stays invalid.
        if (jsonObject != null) {
            if (jsonObject.has("productCode")) {
                productCode = jsonObject.getString("productCode");
            }
            if (jsonObject.has("productName")) {
                productName = jsonObject.getString("productName");
            }
            if (jsonObject.has("dispenserNumber")) {
                dispenserNumber = jsonObject.getInt("dispenserNumber", -1);
            }
            if (jsonObject.has("saleId")) {
                saleId = jsonObject.getString("saleId");
            }
            if (jsonObject.has("hoseCode")) {
                hoseCode = jsonObject.getString("hoseCode");
            }
            if (jsonObject.has("tankCode")) {
                tankCode = jsonObject.getString("tankCode");
            }
            if (dispenserNumber != 0 || saleId != null && !saleId.isEmpty()) {
                valid = true;
            }
        }
    }

    /**
     * This method returns the index of the line. 
     * @return int                  An item index. 
     */
    public int getIndex() {
        return index;
    }

    /**
     * This method returns whether the line refers to a dispenser to release.
     * @return boolean      In valid state or not.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * This method returns the product code.
     * @return String       The code of product.
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * This method returns the selected product name.
     * @return String       The name of product.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * This method returns the fuel dispenser number.
     * @return int
     */
    public int getDispenserNumber() {
        return dispenserNumber;
    }

    /**
     * This method returns the fuel sale id.
     * @return String
     */
    public String getSaleId() {
        return saleId;
    }

    /**
     * This method returns a code of filling hose.
     * @return String hose code.
     */
    public String getHoseCode() {
        return hoseCode;
    }

    /**
     * This method returns a code of filling tank.
     * @return String tank code.
     */
    public String getTankCode() {
        return tankCode;
    }
}
