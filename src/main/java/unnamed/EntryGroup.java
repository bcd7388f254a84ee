package unnamed;

import java.util.ArrayList;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Kartoteka towaru przygotowywana do zapisu w bazie: identyfikator, nazwy, kody kreskowe, cena,
 * rodzaj, asortyment, jednostka miary i stawka VAT.
 */
public class EntryGroup {

    /**
     * Kod kreskowy towaru z jego przelicznikiem i opisem.
     */
    public static class BarcodeEntry {
        private final Barcode barcode;
        private final int multiplierIndex;
        private final String description;

        BarcodeEntry(Barcode barcode, int multiplierIndex, String description) {
            this.barcode = barcode;
            this.multiplierIndex = multiplierIndex;
            this.description = description;
        }

        public Barcode getBarcode() {
            return barcode;
        }

        public String getDescription() {
            return description;
        }
    }

    private DocumentHeader id;
    private String name;
    private String shortName;
    private final List<BarcodeEntry> barcodes = new ArrayList<>();
    private Barcode mainBarcode;
    private INumber price;
    private boolean priceWithTax;
    private FuelType type;
    private Object assortment;
    private Object unit;
    private PriceRounder vatRate;

    public EntryGroup() {
    }

    public DocumentHeader getId() {
        return id;
    }

    public void setId(DocumentHeader id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void addBarcode(Barcode barcode, int multiplierIndex, String description) {
        barcodes.add(new BarcodeEntry(barcode, multiplierIndex, description));
    }

    public void setMainBarcode(Barcode mainBarcode) {
        this.mainBarcode = mainBarcode;
    }

    public Barcode getMainBarcode() {
        return mainBarcode;
    }

    public INumber getPrice() {
        return price;
    }

    /**
     * @param withTax true - cena brutto, false - cena netto
     */
    public void setPrice(INumber price, boolean withTax) {
        this.price = price;
        this.priceWithTax = withTax;
    }

    public FuelType getType() {
        return type;
    }

    public void setType(FuelType type) {
        this.type = type;
    }

    public Object getAssortment() {
        return assortment;
    }

    public Object getUnit() {
        return unit;
    }

    public void setAssortment(Object assortment) {
        this.assortment = assortment;
    }

    public void setUnit(Object unit) {
        this.unit = unit;
    }

    public PriceRounder getVatRate() {
        return vatRate;
    }

    public void setVatRate(PriceRounder vatRate) {
        this.vatRate = vatRate;
    }
}
