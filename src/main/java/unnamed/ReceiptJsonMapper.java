/*
 * Turns POS data into JSON objects: customers, contractors, categories, products, transaction
 * results, status and the store configuration. It also filters products by ID, barcode and
 * group-code lists. All prices pass through PosSaleService.toMinorUnits, so they are in
 * hundredths. The three filters share one rule: a null, empty or all-blank list lets every product
 * through. Besides building JSON, it prints commit lines and opens the drawer through the fiscal
 * printer from AppLauncher.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.pcpos7.application.main.BarcodeSettings;

/**
 * Builds JSON payloads for customers, products, configuration and POS state, and filters products.
 */
public class ReceiptJsonMapper {


    /**
     * The whole customer name goes to firstName and the address name, while lastName, company and
     * title stay empty and gender is "U"; userCode is added only for a non-empty code, so an empty
     * code leaves the key out entirely.
     */
    protected static JsonObject buildCustomerJson(Customer customer, String demoCode) {
        JsonObject json = new JsonObject();
        JsonObject address = new JsonObject();
        address.put("name", customer.getName());
        address.put("street", customer.getStreet());
        address.put("building", customer.getHouseNumber());
        address.put("local", customer.getFlatNo());
        address.put("city", customer.getCity());
        address.put("zip", customer.getPostalCode());
        address.put("email", customer.getEmail());
        address.put("phone", customer.getPhone());
        json.put("id", customer.getId());
        json.put("firstName", customer.getName());
        json.put("middleNames", "");
        json.put("lastName", "");
        json.put("company", "");
        json.put("title", "");
        json.put("gender", "U");
        json.put("birthDate", JsonObject.NULL);
        json.put("details", new JsonArray());
        json.put("tin", customer.getNip());
        json.put("address", address);
        if (demoCode != null && demoCode.length() > 0)
            json.put("userCode", demoCode);
        return json;
    }

    // Builds a customer object from contractor data
    protected static JsonObject buildCustomerFromContact(Result conractor) {
        JsonObject json = new JsonObject();
        JsonObject address = new JsonObject();
        // When the first name is blank the contractor's name stands in; otherwise first and last
        // name are joined by a space, e.g. first name A and last name B give "A B".
        address.put("name", conractor.getFirstName().isBlank() ? conractor.getName() : conractor.getFirstName() + " " + conractor.getLastName());
        address.put("street", conractor.getStreet());
        address.put("building", conractor.getBuildingNumber());
        address.put("local", conractor.getApartmentNumber());
        address.put("city", conractor.getCity());
        address.put("zip", conractor.getPostalCode());
        address.put("email", conractor.getEmail());
        address.put("phone", conractor.getPhone());
        // Unlike buildCustomerJson, id, title and userCode are always JSON null here, and the
        // contractor's name fills company.
        json.put("id", JsonObject.NULL);
        json.put("firstName", conractor.getFirstName().isBlank() ? conractor.getName() : conractor.getFirstName());
        json.put("middleNames", "");
        json.put("lastName", conractor.getLastName());
        json.put("company", conractor.getName());
        json.put("title", JsonObject.NULL);
        json.put("gender", "U");
        json.put("birthDate", JsonObject.NULL);
        json.put("details", new JsonArray());
        json.put("tin", conractor.getNip());
        json.put("address", address);
        json.put("userCode", JsonObject.NULL);
        return json;
    }

    // Builds JSON for a single product category
    protected static JsonObject buildCategoryJson(ProductCategory category) {
        JsonObject json = new JsonObject();
        JsonArray names = new JsonArray();
        JsonArray descriptions = new JsonArray();
        // The name and description arrays each hold two entries, the same shape as the product
        // name arrays.
        names.add(category.getName());
        names.add(category.getName());
        descriptions.add("");
        descriptions.add("");
        json.put("id", category.getId());
        json.put("name", names);
        json.put("description", descriptions);
        json.put("picture", JsonObject.NULL);
        return json;
    }

    // Builds JSON for a single product
    protected static JsonObject buildProductJson(Product2 product, boolean expandGastro) {
        JsonObject json = new JsonObject();
        JsonArray groups = new JsonArray();
        // Only the product's own group code is listed.
        groups.add(product.getGroup().getCode());
        JsonArray names = new JsonArray();
        names.add(product.getName());
        names.add(product.getName());
        JsonArray infos = new JsonArray();
        infos.add("");
        infos.add("");
        json.put("id", product.getId());
        json.put("groups", groups);
        json.put("productCode", product.getCode());
        json.put("productName", names);
        json.put("productInfo", infos);
        json.put("promotionInfo", JsonObject.NULL);
        json.put("taxInfo", JsonObject.NULL);
        json.put("pictures", JsonObject.NULL);
        // price uses the base price, while pricePerUnit below uses the current price.
        json.put("price", PosSaleService.toMinorUnits(product.getBasePrice()));
        json.put("amount", 1.0);
        json.put("unit", product.getUnit().getSymbol());
        // With zero unit content, pricePerUnit is the plain price; otherwise the price is divided
        // by the content to two decimals, e.g. price 5.00 and content 0.5 give 10.00, sent as
        // 1000.
        if (product.getUnitContent().isZero()) {
            json.put("pricePerUnit", PosSaleService.toMinorUnits(product.getPrice()));
        } else {
            json.put("pricePerUnit", PosSaleService.toMinorUnits(product.getPrice().divideStd(product.getUnitContent(), 2)));
        }
        // The VAT rate is sent as its integer value.
        json.put("taxRate", product.getVatRate().getRate().asInt());
        json.put("quantityLimit", 0.0);
        json.put("minimumAge", product.getMinimumAge());
        json.put("securityWeight", 0.0);
        json.put("securityTolerance", 0.0);
        json.put("forceSecurity", false);
        // These three flags come from the product's barcode kinds as checked by SaleItem2.
        json.put("weightBased", SaleItem2.hasWeightCode(product));
        json.put("requireQuantity", SaleItem2.hasQuantityCode(product));
        json.put("forceVerification", SaleItem2.hasVvrCode(product));
        json.put("forceWeigthing", false);
        json.put("disableSale", false);
        // gastroDetails stays null: the set expansion below writes nothing into json and only
        // prints to standard output.
        json.put("gastroDetails", JsonObject.NULL);

        // Expands and prints the gastro set components; exceptions are ignored
        if (expandGastro == true) {
            try {
                // Expansion runs for gastro-set products or any product with a defined
                // composition, and only when the stored row has a GastroSet sub-row.
                if (product.getType() == FuelType.GASTROSET || product.getComposition().isDefined()) {
                    DataRow prod = AppLauncher.getDataManager().getProducts().getRow(product.getKey());
                    if (prod.has("GastroSet")) {
                        DataRow soft = prod.getRow("GastroSet");
                        String code = "";
                        // The recipe code is optional; without the field the expander gets an
                        // empty string.
                        if (prod.has("zestawjakoreceptura")) {
                            code = prod.getString("zestawjakoreceptura");
                        }
                        GastroSetExpander expander = new GastroSetExpander(soft, code);

                        for(GastroComponent k : expander.getComponents()) {
                            List<GastroItem> items = k.getItems();
                            for(GastroItem l : items) {
                                // Each set item is filled from its own product row with its name,
                                // the first barcode flagged as default (empty if none) and its
                                // external ID, and update() then stores them on the item.
                                DataRow temp = AppLauncher.getDataManager().getProducts().getRow(l.getProductId());

                                l.setName(temp.getString("Name"));
                                String str = "";
                                DataList2 barcodes = temp.getList("Barcodes");
                                for (int z = 0; z < barcodes.size(); ++z) {
                                    DataRow bar = (DataRow) barcodes.get(z);
                                    if (bar.getBoolean("IsDefault")) {
                                        str = bar.getString("Code");
                                        break;
                                    }
                                }

                                l.setBarcode(str);
                                l.setExternalId(temp.getString("ExternalId"));
                                l.update();
                            }
                            // Each component is refreshed after all its items are updated;
                            // recalculate and applyPrices run only after every component is done.
                            k.refresh();
                        }

                        expander.recalculate();
                        expander.applyPrices();

                        System.out.println("Produkt - \"" + product.getName() + "\", ID " + product.getId() + ", Kod " + product.getCode());
                        System.out.println("Lista składników:");

                        // Prints one line per component with its type, price and quantity, then a
                        // tab-indented line per item.
                        for(GastroComponent k : expander.getComponents()) {
                            System.out.println("- \"" + k.getName() + "\", Typ - " + k.getType() + ", Cena " + k.getPrice().toStringFormatted("0.00") + ", Ilość " + k.getQuantity().toStringFormatted("0.00"));
                            List<GastroItem> items = k.getItems();
                            for(GastroItem l : items) {
                                System.out.println("\t - \"" + l.getName() + ", ID " + l.getId() + ", Kod " + l.getBarcode() + "\", Cena " + l.getPrice().toStringFormatted("0.00") + ", Ilość " + l.getQuantity().toStringFormatted("0.00"));
                            }
                        }
                    }
                }
            } catch (Exception e) {}
        }
        return json;
    }

    // Prints all lines from the commit result lines array through the fiscal printer
    protected static void printLines(JsonObject commitJson) throws FiscalPrinterException {
        // Lines are collected only when the commited flag in the data object is false.
        JsonObject data = commitJson.getObject("data");
        if (!data.getBoolean("commited")) {
            List<String> lines = new ArrayList<>();
            JsonArray linesArray = data.getArray("lines");
            if (linesArray != null) {
                for (int i = 0; i < linesArray.size(); i++) {
                    // Every non-blank content string from every part of every line is gathered in
                    // order into one list; entries without parts are skipped.
                    JsonArray parts = linesArray.getObject(i).getArray("parts");
                    if (parts != null)
                        for (int j = 0; j < parts.size(); j++) {
                            String line = parts.getObject(j).getString("content");
                            if (line != null && !line.isBlank())
                                lines.add(line);
                        }
                }
            }
            if (lines.size() > 0) {
                // All lines go to the printer in one call, and nothing is sent when the list is
                // empty.
                AppLauncher.getFiscalPrinter().printLines(lines.toArray(new String[lines.size()]), null);
            }
        }
    }

    // Returns the barcode number if enabled in settings, otherwise the barcode code
    protected static String formatNumber(String code) {
        // Parsing uses the global barcode settings; AppContext decides which parsed part is
        // returned.
        ParsedBarcode parsed = BarcodeParser.parse(code, BarcodeSettings.getInstance());
        String value;
        if (AppContext.get().useBarcodeNumbers()) {
            value = parsed.getNumber();
            if (parsed.isNumeric()) {
                try {
                    // For numeric values, surrounding spaces and leading zeros are removed, e.g. "
                    // 000123" becomes "123"; if it does not parse, the number is kept as it was.
                    value = new BigInteger(value.trim()).toString();
                } catch (NumberFormatException ignored) {
                }
            }
        } else {
            value = parsed.getCode();
        }
        return value;
    }

    // Returns true if the list is null, empty, or all entries are blank
    protected static boolean isEmptyList(JsonArray array) {
        if (array == null || array.size() == 0) return true;
        for (int i = 0; i < array.size(); i++) {
            // A single non-blank entry makes the list non-empty, so e.g. ["", " "] counts as
            // empty.
            if (!array.getString(i).isBlank()) return false;
        }
        return true;
    }

    // Returns true if product ID should be included in the filter list
    protected static boolean containsProductId(JsonArray ids, Product2 product) {
        // gets all products if list is null, empty or blank
        if (isEmptyList(ids)) return true;

        boolean found = false;
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.getString(i);
            // Exact, case-sensitive comparison of the product ID with each entry; the first match
            // ends the loop.
            if (product.getId().equals(id)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Returns true if any of the filtered codes matches one of the product's barcodes
    // Each filtered code is formatted via formatNumber then compared to the product's barcode codes
    protected static boolean matchesProductGroup(JsonArray categories, Product2 product) {
        // get all products if list is null, empty or blank
        if (isEmptyList(categories)) return true;

        boolean found = false;
        for (int i = 0; i < categories.size(); i++) {
            // Each entry is normalised through formatNumber before it is compared with the code of
            // every product barcode.
            String id = formatNumber(categories.getString(i));
            for (ProductKey k : (ArrayList<ProductKey>) product.getBarcodes()) {
                if (k.getBarcode().getCode().equals(id)) {
                    // The break leaves only the inner loop, so later entries are still checked,
                    // but once set the result stays true.
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    // Returns true if product group code matches any of the filtered codes
    protected static boolean matchesGroupCode(JsonArray codes, Product2 product) {
        // returns all products when the list is null, empty or blank
        if (isEmptyList(codes)) return true;
        boolean found = false;
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.getString(i);
            // Compared exactly with the product's group code, the same value buildProductJson
            // lists under groups.
            if (product.getGroup().getCode().equals(code)) {
                found = true;
                break;
            }
        }
        return found;
    }

    // Builds a transaction response JSON with a two-line message
    protected static JsonObject buildTransactionResponse(String id, ResponseStatus status,
            int type, long amount, String line1, String line2) {
        JsonObject json = new JsonObject();
        json.put("id", id);
        // The state is the status's value; the message is always a two-entry array, whatever the
        // two lines hold.
        json.put("state", status.getValue());
        json.put("type", type);
        json.put("amount", amount);
        JsonArray message = new JsonArray();
        message.add(line1);
        message.add(line2);
        json.put("message", message);
        return json;
    }

    // Builds the POS status JSON with empty details
    protected static JsonObject buildStatusJson(String userName, Stack sessionStack, ReceiptSession receiptSession) {
        JsonObject json = new JsonObject();
        // The state comes from resolveState, and the transaction is whatever the receipt session
        // currently returns as its receipt data.
        json.put("state", resolveState(userName, sessionStack, receiptSession));
        json.put("details", JsonObject.NULL);
        json.put("transaction", receiptSession.getReceiptData());
        // With no user, the attendant is Java null rather than JsonObject.NULL.
        json.put("attendant", buildAttendantJson(userName));
        json.put("demo", false);
        return json;
    }

    // Builds the configuration JSON with fixed store settings
    protected static JsonObject buildConfigJson() {
        JsonObject currency = new JsonObject();
        currency.put("code", "PLN");
        currency.put("symbol", "zł");
        JsonArray currencyNames = new JsonArray();
        currencyNames.add("PLN");
        currencyNames.add("PLN");
        currency.put("name", currencyNames);
        currency.put("digits", 2);
        currency.put("conversion", 1.0);

        JsonArray languages = new JsonArray();
        languages.add("pl");
        languages.add("en");

        JsonObject printer = new JsonObject();
        try {
            // The line length is read from the printer; any failure gives 0 instead of an error.
            printer.put("lineLength", AppLauncher.getFiscalPrinter().getLineLength());
        } catch (Exception e) {
            printer.put("lineLength", 0);
        }
        printer.put("code1d", 0);
        printer.put("code2d", 0);
        printer.put("foreground", false);
        printer.put("background", false);
        printer.put("boldFont", true);
        printer.put("italicFont", false);
        printer.put("underscoreFont", false);
        printer.put("strikethroughFont", false);
        printer.put("negativeFont", false);

        JsonObject config = new JsonObject();
        // Software name, version, store, currency and languages are fixed values, not read from
        // the configuration.
        config.put("softwareName", "PC-Po7");
        config.put("softwareVersion", "7.5.64.0");
        config.put("storeId", "1");
        config.put("weightingUnit", "kg");
        config.put("localCurrency", currency);
        config.put("foreignCurrencies", new JsonArray());
        config.put("languages", languages);
        config.put("pictureBaseUrl", "");
        config.put("controlPrinter", true);
        config.put("controlEft", true);
        config.put("controlWeightScale", true);
        config.put("controlAcceptor", false);
        config.put("controlDrawer", false);
        config.put("printer", printer);
        config.put("details", new JsonArray());
        return config;
    }

    // Returns the POS state based on the error stack, user and receipt session
    private static PosState resolveState(String userName, Stack sessionStack, ReceiptSession receiptSession) {
        // Checks run in priority order and the first true condition wins: a non-empty stack
        // reports Error even for a logged-in user with an open receipt, and a session that is both
        // paying and payable reports TransactionPayment.
        PosState state = PosState.Error;
        if (!sessionStack.empty()) {
            // Error is also the initial value, so this branch only stops the later checks.
            state = PosState.Error;
        } else if (userName == null) {
            state = PosState.Unlogged;
        } else if (receiptSession.isPaying()) {
            state = PosState.TransactionPayment;
        } else if (receiptSession.canPay()) {
            state = PosState.TransactionFinished;
        } else if (receiptSession.isCancelled()) {
            state = PosState.TransactionVoided;
        } else if (receiptSession.isOpen()) {
            state = PosState.TransactionActive;
        } else {
            // Ready is reached only when a user is logged in and the session is not paying,
            // payable, cancelled or open.
            state = PosState.Ready;
        }
        return state;
    }

    // Builds the attendant JSON object
    private static JsonObject buildAttendantJson(String userName) {
        if (userName != null) {
            JsonObject attendant = new JsonObject();
            attendant.put("userName", userName);
            attendant.put("fullName", "");
            return attendant;
        }
        return null;
    }

    // Opens the cash drawer through the fiscal printer
    protected static void openCashDrawer() throws FiscalPrinterException {
        // Delegates to the fiscal printer; its exception reaches the caller unchanged.
        AppLauncher.getFiscalPrinter().openDrawer();
    }
}
