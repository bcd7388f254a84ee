/*
 * Creates a product record for a document line that has no match by EAN. createProduct gets a
 * builder from the product, type, status, unit, group and VAT repositories plus the session and
 * station. It sets the name, a zero price, CN and SKU, then selects options in order: status,
 * type, group (creating a fuel group if needed), unit and VAT rate. Finally it adds the EAN as the
 * default barcode and commits the barcode editors before saving. Setters must be called first; the
 * unit and VAT steps throw when no suitable entry exists.
 */
package unnamed;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.Repositories;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class ProductCreator {

    private String name;
    private INumber unitPrice;
    private String ean;
    private String cn;
    private String sku;
    private String unitOfMeasure;

    public void setName(String name) {
        this.name = name;
    }

    public void setUnitPrice(INumber unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    /**
     * The unit and VAT lookups can throw undeclared exceptions through rethrow, which end product
     * creation before anything is saved.
     */
    public void createProduct() throws ProductException, ProductBuildException {

        ProductBuilder _ProductBuilder = BarcodeParser.create(Repositories.adapt(AppLauncher.getDatabase().products()), Repositories.productTypes(), Repositories.productStatuses(), AppLauncher.getSession(), Repositories.unitsOfMeasure(), Repositories.adapt(AppLauncher.getDatabase().productGroups()), Repositories.adapt(AppLauncher.getDatabase().productUnits()), Repositories.vatRates(), AppLauncher.getStation()).newProduct();

        _ProductBuilder.setName(name);
        _ProductBuilder.setPrice(TNumbersFactory.ZERO, true);
        _ProductBuilder.setCn(cn);
        _ProductBuilder.setSku(sku);

        selectOpenStatus(_ProductBuilder);
        selectFuelGroup(_ProductBuilder);

        ensureFuelGroup(_ProductBuilder);

        selectUnit(_ProductBuilder, unitOfMeasure);

        selectVatRate(_ProductBuilder);

        // The EAN becomes the only added barcode and is marked default, so the later lookup in
        // FiscalDocumentProcessor can find the product by it.
        ProductCatalogEditor _ProductCatalogEditor = _ProductBuilder.barcodes().edit();
        ProductCategoryEditor _ProductCategoryEditor = _ProductCatalogEditor.addBarcode();
        _ProductCategoryEditor.setCode(ean);
        _ProductCategoryEditor.markDefault();

        // Editors are committed innermost first, then the product is saved. A ProductException
        // from any of them is passed to the caller.
        try {
            _ProductCategoryEditor.commit();
            _ProductCatalogEditor.commit();
            _ProductBuilder.save();
        } catch (ProductException e) {
            throw e;
        }

    }

    /**
     * Uses the first status named "otwarta" or "open", compared after lower-casing and trimming,
     * otherwise the last option. With an empty list the index passed to select is -1.
     */
    private void selectOpenStatus(ProductBuilder productBuilder) {
        NameList _StatusList = productBuilder.statusField().getOptions();

        int f = _StatusList.size() - 1;
        for (int idx = 0; idx < _StatusList.size(); ++idx) {
            if (_StatusList.getName(idx).toLowerCase().trim().equals("otwarta") || _StatusList.getName(idx).toLowerCase().trim().equals("open")) {
                f = idx;
                break;
            }
        }

        productBuilder.statusField().select(f);
    }

    /**
     * Uses the first type named "paliwo" or "fuel", compared after lower-casing and trimming,
     * otherwise index 0.
     */
    private void selectFuelGroup(ProductBuilder productBuilder) {
        NameList _ProductTypeList = productBuilder.typeField().getOptions();

        int t = 0;
        for (int idx = 0; idx < _ProductTypeList.size(); ++idx) {
            if (_ProductTypeList.getName(idx).toLowerCase().trim().equals("paliwo") || _ProductTypeList.getName(idx).toLowerCase().trim().equals("fuel")) {
                t = idx;
                break;
            }
        }

        productBuilder.typeField().select(t);

    }

    /**
     * Without a break, the last group named "paliwa" or "fuels" wins. If there is none, a group
     * "Paliwa" is created, save errors are ignored, and the list is scanned again. If still
     * nothing matches, the first group is selected. Names that throw ProductNameException are
     * skipped.
     */
    private void ensureFuelGroup(ProductBuilder productBuilder) {
        ProductGroupList2 _ProductGroupList = productBuilder.groups();

        int g = -1;
        for (int idx = 0; idx < _ProductGroupList.getGroups().getCount(); ++idx) {
            try {
                if (_ProductGroupList.getGroups().getName(idx).toLowerCase().trim().equals("paliwa") || _ProductGroupList.getGroups().getName(idx).toLowerCase().trim().equals("fuels")) {
                    g = idx;
                }
            } catch (ProductNameException ex) {
            }
        }

        if (g == -1) {
            try {
                ProductGroupCreator creator = _ProductGroupList.getGroups().createGroup();

                creator.setName("Paliwa");

                creator.save();
            } catch (ProductException e1) {
            }

            for (int idx = 0; idx < _ProductGroupList.getGroups().getCount(); ++idx) {
                try {
                    if (_ProductGroupList.getGroups().getName(idx).toLowerCase().trim().equals("paliwa") || _ProductGroupList.getGroups().getName(idx).toLowerCase().trim().equals("fuels")) {
                        g = idx;
                    }
                } catch (ProductNameException ex) {
                }
            }
        }

        if (g == -1) {
            _ProductGroupList.select(0);
        } else {
            _ProductGroupList.select(g);
        }
    }

    /**
     * Matching is by substring. For example, unit "L" becomes "l", which is found in "litr" but
     * not in "szt", so a kind -3 unit named "litr" is chosen. Units whose name or kind throws
     * UnitException are skipped.
     */
    private void selectUnit(ProductBuilder productBuilder, String unit) {
        try {
            UnitList _UnitList = productBuilder.units();

            int unt = -1;
            for (int idx = 0; idx < _UnitList.getUnits().getCount(); ++idx) {
                try {
                    // The lower-cased name must contain the lower-cased unit, and a null unit
                    // throws out of the method.
                    // Only units of kind -3 qualify. Otherwise the last unit of that kind is
                    // taken.
                    if (_UnitList.getUnits().getName(idx).toLowerCase().trim().contains(unit.toLowerCase()) && _UnitList.getUnits().getKind(idx) == -3) {
                        unt = idx;
                    }
                } catch (UnitException ex) {
                }
            }

            if (unt == -1) {
                for (int idx = 0; idx < _UnitList.getUnits().getCount(); ++idx) {
                    try {
                        if (_UnitList.getUnits().getKind(idx) == -3) {
                            unt = idx;
                        }
                    } catch (UnitException ex) {
                    }
                }
            }

            if (unt != -1) {
                _UnitList.select(unt);
            } else {
                // Reached only when no unit of kind -3 exists at all.
                throw new Exception("Brak odpowiedniej jednostki miary");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Picks the last rate whose trimmed, lower-cased name equals exactly "23", so "23%" or "23 %"
     * would not match. Names that throw TaxException are skipped, and the method throws if no rate
     * matches.
     */
    private void selectVatRate(ProductBuilder productBuilder) {
        try {
            VatRateList _VatRateList = productBuilder.vatRates();

            int r = -1;
            for (int idx = 0; idx < _VatRateList.getRates().count(); ++idx) {
                try {
                    if (_VatRateList.getRates().getName(idx).toLowerCase().trim().equals("23")) {
                        r = idx;
                    }
                } catch (TaxException ex) {
                }
            }

            if (r != -1) {
                _VatRateList.select(r);
            } else {
                throw new Exception("Brak odpowiedniej stawki Vat");
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
