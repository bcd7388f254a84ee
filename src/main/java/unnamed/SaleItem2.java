/*
 * Describes one product line for the line editor's search and answers its callbacks without asking
 * anyone. It is built either from a scanned code, which is parsed into a barcode that may carry
 * its own quantity, or from an explicit code, quantity and optional price. SaleItemValues and
 * ValueAmount read its fields back when the search needs quantity, price or value. Prompts are
 * declined, and food sets and sale by weight are rejected with errors. Static helpers test product
 * labels and settings for marker codes and strip them from display names.
 */
package unnamed;

import pl.com.galnolix.keyboard.KeyboardInput;
import pl.com.galnolix.pcpos7.application.main.BarcodeSettings;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class SaleItem2 implements ProductLine2 {
    private String productCode = null;
    INumber quantity = null;
    INumber price = null;
    ParsedBarcode product = null;

    /**
     * Only the parsed barcode is set; quantity and price stay null, so the quantity has to come
     * from the barcode.
     */
    public SaleItem2(String str) {
        product = BarcodeParser.parse(str, BarcodeSettings.getInstance());
    }

    public SaleItem2(String str, double quantity, long price, boolean editable) {
        productCode = str;
        try {
            this.quantity = TNumbersFactory.createNumber(quantity);
            // Zero, negative or unconvertible quantities fall back to one; for example, -2 becomes
            // 1.
            if (this.quantity.isZero() || this.quantity.isNegative()) {
                this.quantity = TNumbersFactory.ONE;
            }
        } catch (Exception e) {
            this.quantity = TNumbersFactory.ONE;
        }

        try {
            // The price is taken only for editable items, and a negative price is clamped to zero.
            // SaleItemValues.getPrice rejects that zero as not positive, just as it rejects an
            // unset price.
            if (editable) {
                this.price = PosSaleService.fromMinorUnits(price);
                if (this.price.isNegative()) {
                    this.price = TNumbersFactory.ZERO;
                }
            }
        } catch (Exception e) {
            this.price = TNumbersFactory.ZERO;
        }

    }

    @Override
    public boolean isManualEntry() {
        return false;
    }

    @Override
    public Answer ask(String code, String value) {
        return Answer.NO;
    }

    @Override
    public boolean requiresConfirmation() {
        return false;
    }

    @Override
    public ValueSource getValueSource(Product2 line,
            INumber quantity, INumber value,
            SaleContext ctx) {
        return new ValueAmount(this, value);
    }

    @Override
    public SaleItemSource getItemSource(Product2 product) {
        return new SaleItemValues(this, product);
    }

    @Override
    public SaleItemSource getItemSource(Product2 product,
            String prompt,
            ProductGroup group) {
        return new SaleItemValues(this, product);
    }

    /**
     * Picks the candidate whose code equals the requested code; with no match, no code (barcode
     * items) or an empty array, the index is 0.
     */
    @Override
    public int selectProduct(Product2[] arr) {
        if (productCode != null) {
            for (int i = 0; i < arr.length; i++) {
                Product2 product = arr[i];
                if (productCode.equals(product.getCode())) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Override
    public boolean handleKey(String key, String text, KeyboardInput event) {
        return false;
    }

    /**
     * Returns zero instead of prompting for a quantity.
     */
    @Override
    public INumber askQuantity(boolean flag, INumber amount, String code) {
        return TNumbersFactory.ZERO;
    }

    @Override
    public SaleChoice[] getChoices(SubItem[] subItems, String name) {
        return null;
    }

    @Override
    public boolean addFoodSet(FoodSet foodSet)
            throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public boolean addFoodSetItem(Product2 product, ItemOption option)
            throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.ERROR_WHILE_ADDING_FOODSET);
    }

    @Override
    public Promotion getPromotion() {
        return null;
    }

    @Override
    public boolean sellByWeight(Product2 product) throws LoyaltyPositionException {
        throw new LoyaltyPositionException(SaleError.SALE_DISH_BY_WEIGHT_ERROR);
    }

    public static boolean hasQuantityCode(Product2 product) {
        if (product.getSettings().isQuantityFlag() ||
                product.getSettings().getCodes().contains("@QR")) {
            return true;
        }
        return product.getLabel().contains("@QR") || product.isQuantityEnabled();
    }

    public static boolean hasWeightCode(Product2 product) {
        if (product.getSettings().isWeightFlag()
                || product.getSettings().getCodes().contains("@WR")) {
            return true;
        }
        return product.getLabel().contains("@WR") || product.isWeightEnabled();
    }

    public static boolean hasVvrCode(Product2 product) {
        return product.getLabel().contains("@VVR") || product.isVvrEnabled();
    }

    public static String stripCodes(String label) {
        String tmp = label;

        try {
            if (tmp.contains("@WR")) {
                tmp = tmp.replaceAll("@WR", "");
            }
            if (tmp.contains("@QR")) {
                tmp = tmp.replaceAll("@QR", "");
            }
            if (tmp.contains("@VVR")) {
                tmp = tmp.replaceAll("@VVR", "");
            }
            if (tmp.contains("@AR")) {
                int idx = tmp.indexOf("@AR");
                tmp = tmp.substring(0, idx) + tmp.substring(idx + 5, tmp.length());
            }
        } catch (Exception e) {
        }

        return tmp.trim();
    }


}
