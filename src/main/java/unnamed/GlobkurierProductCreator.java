/*
 * Creates one product record in the database from the name, price and VAT rate held in a
 * GlobkurierItem. The constructor checks the unit and assortment ids, loads the VAT rates from the
 * mapper into TaxRateEntry objects sorted by TaxRateComparator, and remembers the exempt one.
 * createProduct then fills an EntryGroup, picks its VAT rate from that table and saves it. It
 * writes the saved id, record and code back into the item, which getItem exposes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.DatabaseAccess;
import pl.com.galnolix.pcpos7.application.main.PosApplication;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class GlobkurierProductCreator {
    /**
     * Sort key for exempt rates, so they land after every non-negative rate in the descending
     * order.
     */
    final static INumber minusOne = TNumbersFactory.createNumber("-1");

    private final ProductService productService = PosApplication.getServices().getProductService();
    private final AssortmentMapper assortmentMapper = PosApplication.getServices().getAssortmentMapper();
    private final UnitMapper unitMapper = PosApplication.getServices().getUnitMapper();
    private final VatRateMapper vatRateMapper = PosApplication.getServices().getVatRateMapper();
    private final TaxRateEntry[] rates;
    // stawka obowiązująca dla zwolnień
    private TaxRateEntry exemptRate;
    private GlobkurierItem item;
    private final int unitId;
    private final int assortmentId;

    public GlobkurierProductCreator(final String name,
                                    final INumber price,
                                    final String taxRate,
                                    final int unitId,
                                    final int assortmentId) throws ConfigurationException {

        item = new GlobkurierItem(this, name, price, taxRate);
        // Negative ids are rejected with a ConfigurationException; zero and above are accepted.
        if (assortmentId < 0) {
            throw new ConfigurationException("Asortyment nie został wskazany dla przesyłek Globkurier.\nMożesz to zrobić w konfiguracji przesyłek.");
        } else {
            this.assortmentId = assortmentId;
        }
        if (unitId < 0) {
            throw new ConfigurationException("Jednostka miary nie została wskazana dla przesyłek Globkurier.\nMożesz to zrobić w konfiguracji przesyłek.");
        } else {
            this.unitId = unitId;
        }
        var rateList = new ArrayList<TaxRateEntry>();
        var rateIterator = vatRateMapper.iterator();
        while (rateIterator.hasNext()) {
            Object obj = rateIterator.next();
            // Only PriceRounder objects become rate entries; anything else the iterator returns is
            // skipped.
            if (obj != null && obj instanceof PriceRounder x) {
                rateList.add(new TaxRateEntry(this, x.getId(), x.getDescription(), x.getRate(), x.isExempt()));
            }
        }
        // Sorted descending by rate with exempt entries last, for example 23, 8, 5, 0, exempt.
        Collections.sort(rateList, new TaxRateComparator(this));
        rates = rateList.toArray(new TaxRateEntry[rateList.size()]);
        // If several rates are exempt, the last one in sorted order wins; exemptRate stays null
        // when none is.
        for (var x: rates) {
            if (x.exempt) {
                exemptRate = x;
            }
        }

    }

    /**
     * Utwórz towar podany w parametrach w bazach PCPOS z ustawionym kodem kreskowym.
     *
     */
    @SneakyThrows
    public void createProduct(final String id) {
        // Any failure, including an unknown rate, is wrapped in a DeviceException naming the item;
        // @SneakyThrows lets a checked exception leave without a throws clause.
        try {
            DatabaseSession d = DatabaseAccess.getSession();
            EntryGroup e = BarcodeParser.createEntryGroup(d, DatabaseAccess.getSessionContext(),
                    PosApplication.getLogger());
            // An id from an earlier successful save is reused, so a repeated call saves under the
            // same id instead of a new one.
            if (item.savedProduct == null) {
                e.setId(AppContext2.newId());
            } else {
                e.setId(item.savedProduct);
            }
            e.setName(item.name);
            e.setShortName(item.name);
            // The barcode is derived from the id argument and is set as the product's main
            // barcode.
            String barcode = GlobkurierConfigurableDevice.toPackageGroupCode(id);
            var b = BarcodeParser.parseBarcode(barcode, d);
            e.addBarcode(b, 0, item.name);
            e.setMainBarcode(b);
            e.setPrice(item.price, true);
            e.setType(FuelType.SERVICE);
            e.setAssortment(assortmentMapper.findById(ContextHolder.getInstance().toId(assortmentId)));
            e.setUnit(unitMapper.findById(ContextHolder.getInstance().toId(unitId)));
            // jeśli stawka VAT zdefiniowana
            if (item.taxRate != null) {
                // jeśli przyszło zwolnienie z VAT
                if (item.taxRate.equals("0")) {
                    // Only the exact string "0" picks the exempt rate; any other text, such as
                    // "0.00", goes to findTaxRate and is matched by value.
                    if (exemptRate == null) {
                        throw new Exception("Brak stawki zwolnionej w bazie");
                    }
                    e.setVatRate(vatRateMapper.findById(exemptRate.product));
                } // jeśli przyszła jakakolwiek stawka
                else {
                    e.setVatRate(vatRateMapper.findById(findTaxRate(item.taxRate).product));
                }
            }
            // zapisz towar w bazie
            productService.save(e);
            // sprawdź czy towar jest zapisany w bazie i pobierz zapisane dane towaru z bazdanych
            DocumentHeader savedProduct = e.getId();
            // If the save leaves no usable id, the item keeps its previous id, record and code.
            if (savedProduct != null && !savedProduct.isEmpty()) {
                // zachowaj referencję towaru w strukturze pozycji
                item.savedProduct = savedProduct;
                // pobierz zapisane dane towaru
                item.productRecord = productService.getProduct(savedProduct);
                // pobierz kod towaru
                item.code = item.productRecord.getCode();
            }

        } catch (Exception ex) {
            throw new DeviceException(String.format("Błąd podczas tworzenia towaru w bazie PC-POS: %s", item.name), ex);
        }
    }

    public GlobkurierItem getItem() {
        return item;
    }

    @SneakyThrows
    private TaxRateEntry findTaxRate(String taxRate) {
        // Starts at zero so the not-found message always has a value; a parse error is reported
        // with the original text instead.
        INumber rate = TNumbersFactory.ZERO;
        try {
            rate = TNumbersFactory.createNumber(taxRate);
            // Returns the first entry whose rate equals the parsed number; for example, "8"
            // matches an 8 entry. Exempt entries are also matched on their stored rate.
            for (var x : rates) {
                if (rate.equals(x.rate)) {
                    return x;
                }
            }
        } catch (Exception ex) {
            throw new Exception(String.format("Błąd dla stawki  %s%%", taxRate), ex);
        }
        // Thrown outside the try, so the catch above does not wrap it again.
        throw new Exception(String.format("Brak stawki %s%% w bazie", rate.toStringFormatted("0.00")));
    }
}
