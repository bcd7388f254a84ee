/*
 * Turns the program's sale and station objects into JsonObject and JsonArray values: dispenser
 * state with its queue, customers and contact data under a shared set of address keys, products,
 * the dispenser/hose/tank configuration, and version details. All methods are static and stateless
 * apart from a product cache local to one configuration call. Dispenser state is read through the
 * Dispenser's synchronized getters, and a dispenser in an error status makes the conversion throw
 * instead of producing JSON. The configuration builder joins each hose to its tank by tank number
 * and looks up the tank's product through the application's data manager.
 */
package unnamed;

import java.util.HashMap;

import lombok.SneakyThrows;
import pl.com.galnolix.pcpos7.application.main.AppLauncher;
import pl.com.galnolix.petrol.client.IPetrolClientService.PetrolServerMode;
import pl.com.galnolix.petrol.common.IDispenser;
import pl.com.galnolix.petrol.common.IDispenser.IDispenserHose;
import pl.com.galnolix.petrol.common.IDispenserStatus.DispenserStatus;
import pl.com.galnolix.petrol.common.IFuel;
import pl.com.galnolix.petrol.common.ITank;

public class DispenserJson {

    /**
     * Keeps the input order; because dispenserToJson throws for a dispenser in an error status,
     * one such dispenser makes the whole call throw and no partial array is returned.
     */
    public static JsonArray dispensersToJsonArray(Dispenser[] dispensers) {
        JsonArray array = new JsonArray();
        for (Dispenser d : dispensers) {
            array.add(dispenserToJson(d));
        }
        return array;
    }

    /**
     * SneakyThrows lets the checked Exception thrown below leave the method without a throws
     * clause, so callers receive it unchecked.
     */
    @SneakyThrows
    public static JsonObject dispenserToJson(Dispenser d) {
        if (d.getStatus() == DispenserStatus.ERROR_CONNECT) {
            throw new Exception("Nie można połączyć się z dystrybutorem");
        }
        if (d.getStatus() == DispenserStatus.ERROR) {
            throw new Exception("Dystrybutor zgłosił uszkodzenie");
        }
        JsonObject json = new JsonObject();
        json.put("status", d.getStatus().toString());
        json.put("dispenserNumber", d.getDispenserNumber());
        // With an empty queue the object holds the current transaction and has no "queue" key at
        // all.
        if (d.getQueue().length == 0) {
            json.put("fuelCode", d.getFuelCode());
            json.put("fuelAmount", d.getFuelAmount().asDouble());
            json.put("fuelValue", d.getFuelValue().asDouble());
            json.put("hoseCode", d.getHoseCode());
            json.put("tankCode", d.getTankCode());
            json.put("bookingPosId", d.getBookingPosId());
            json.put("fuelName", d.getFuelName());
            json.put("fuelPrice", d.getFuelPrice().asDouble());
            json.put("userTag", d.getUserTag());
        } else {
            // A locked dispenser with queued entries reports blank top-level transaction fields,
            // with zero for the numeric ones, and its transaction details appear only in the queue
            // entries.
            if (d.getStatus() == DispenserStatus.LOCK) {
                json.put("fuelCode", "");
                json.put("fuelAmount", 0);
                json.put("fuelValue", 0);
                json.put("hoseCode", "");
                json.put("tankCode", "");
                json.put("bookingPosId", "");
                json.put("fuelName", "");
                json.put("fuelPrice", 0);
                json.put("userTag", "");
            } else {
                // Any other status with a queue reports the current transaction as well as the
                // queue.
                json.put("fuelCode", d.getFuelCode());
                json.put("fuelAmount", d.getFuelAmount().asDouble());
                json.put("fuelValue", d.getFuelValue().asDouble());
                json.put("hoseCode", d.getHoseCode());
                json.put("tankCode", d.getTankCode());
                json.put("bookingPosId", d.getBookingPosId());
                json.put("fuelName", d.getFuelName());
                json.put("fuelPrice", d.getFuelPrice().asDouble());
                json.put("userTag", d.getUserTag());
            }

            JsonArray qArray = new JsonArray();
            // Each queue entry repeats the transaction keys and status but has no dispenserNumber.
            for (Dispenser dq : d.getQueue()) {
                JsonObject dqjson = new JsonObject();
                dqjson.put("status", dq.getStatus().toString());
                dqjson.put("fuelCode", dq.getFuelCode());
                dqjson.put("fuelAmount", dq.getFuelAmount().asDouble());
                dqjson.put("fuelValue", dq.getFuelValue().asDouble());
                dqjson.put("hoseCode", dq.getHoseCode());
                dqjson.put("tankCode", dq.getTankCode());
                dqjson.put("bookingPosId", dq.getBookingPosId());
                dqjson.put("fuelName", dq.getFuelName());
                dqjson.put("fuelPrice", dq.getFuelPrice().asDouble());
                dqjson.put("userTag", dq.getUserTag());
                qArray.add(dqjson);
            }
            json.put("queue", qArray);
        }
        return json;
    }

    /**
     * cardCode is added only when it is non-null and non-empty; otherwise the result equals
     * customerToJson.
     */
    public static JsonObject customerToJsonWithCard(Customer c, String cardcode) {
        JsonObject json = customerToJson(c);
        if (cardcode != null && cardcode.length() > 0) {
            json.put("cardCode", cardcode);
        }
        return json;
    }

    /**
     * Uses the same keys as contactToJson so a client can read either shape; regon, the person
     * names and www are sent as empty strings, and isActive is true only for the
     * ZarejestrowanyJakoCzynny VAT status.
     */
    public static JsonObject customerToJson(Customer c) {
        JsonObject json = new JsonObject();
        json.put("nip", c.getNip());
        json.put("regon", "");
        json.put("namePersonFirst", "");
        json.put("namePersonLast", "");
        json.put("name", c.getName());
        json.put("email", c.getEmail());
        json.put("www", "");
        json.put("phoneNo", c.getPhone());
        json.put("addrCity", c.getCity());
        json.put("addrPostalCode", c.getPostalCode());
        json.put("addrPostal", c.getAddrPostal());
        json.put("addrStreet", c.getStreet());
        json.put("addrBuildingNo", c.getHouseNumber());
        json.put("addrApartmentNo", c.getFlatNo());
        json.put("isActive", c.getVatStatus() == VatStatus.ZarejestrowanyJakoCzynny);
        json.put("isVAT", c.isVat());
        json.put("id", c.getId().toString());
        return json;
    }

    /**
     * Here isVAT and id are empty strings instead of a boolean and an identifier, so clients
     * cannot tell the two shapes apart by key set alone.
     */
    public static JsonObject contactToJson(CompanyData contactData) {
        JsonObject json = new JsonObject();
        json.put("nip", contactData.getNip());
        json.put("regon", contactData.getRegon());
        json.put("namePersonFirst", contactData.getFirstName());
        json.put("namePersonLast", contactData.getLastName());
        json.put("name", contactData.getName());
        json.put("email", contactData.getEmail());
        json.put("www", contactData.getWww());
        json.put("phoneNo", contactData.getPhone());
        json.put("addrCity", contactData.getCity());
        json.put("addrPostalCode", contactData.getPostalCode());
        json.put("addrPostal", contactData.getPostal());
        json.put("addrStreet", contactData.getStreet());
        json.put("addrBuildingNo", contactData.getBuildingNo());
        json.put("addrApartmentNo", contactData.getApartmentNo());
        json.put("isActive", contactData.isActive());
        json.put("isVAT", "");
        json.put("id", "");
        return json;
    }

    public static JsonObject productToJson(Product2 p) {
        JsonObject json = new JsonObject();
        json.put("code", p.getCode());
        json.put("name", p.getName());
        json.put("priceBrt", p.getPriceBrt().asDouble());
        json.put("type", p.getType().toString());
        // The tax rate goes out as a string from formatQuantity, not as a number.
        json.put("taxRate", formatQuantity(p.getTaxRate()));
        return json;
    }

    /**
     * A hose whose tank number matches no tank gets only its hoseNumber; if several tanks share a
     * number, the later tank's keys overwrite the earlier ones.
     */
    public static JsonObject dispensersConfigToJson(IDispenser[] dispensersCfg,
            ITank[] tanksCfg, IFuel[] fuelsCfg) {
        JsonObject json = new JsonObject();
        JsonArray jsonDispensers = new JsonArray();
        // Keyed by fuel barcode and living only for this call, so each product found is read from
        // the data manager at most once per call.
        HashMap<String, Product2> prodsCache = new HashMap<>();
        for (IDispenser d : dispensersCfg) {
            JsonObject jsonDispenser = new JsonObject();
            jsonDispenser.put("dispenserNumber", d.getNumber());
            JsonArray jsonHoses = new JsonArray();
            for (IDispenserHose hose : d.getAllHoses()) {
                JsonObject jsonHose = new JsonObject();
                jsonHose.put("hoseNumber", hose.getHoseNumber());
                for (ITank t : tanksCfg) {
                    if (t.getNumber() == hose.getTankNumber()) {
                        jsonHose.put("productCode", t.getFuelBarcode());
                        jsonHose.put("fuelTankCode", t.getFuelTankCode());
                        try {
                            if (prodsCache.containsKey(t.getFuelBarcode())) {
                                Product2 p = prodsCache.get(t.getFuelBarcode());
                                jsonHose.put("productName", p.getName());
                                jsonHose.put("priceBrt", p.getPriceBrt().asDouble());
                                jsonHose.put("taxRate", formatQuantity(p.getTaxRate()));
                            } else {
                                // A barcode with no product throws, and the
                                // failure is not cached, so the next hose with that barcode tries
                                // again.
                                DocumentHeader findRef = AppLauncher.getDataManager().getProducts().findKey(t.getFuelBarcode());
                                Product2 p = ProductFactory.fromRow(AppLauncher.getDataManager().getProducts().getRow(findRef));
                                prodsCache.put(t.getFuelBarcode(), p);
                                jsonHose.put("productName", p.getName());
                                jsonHose.put("priceBrt", p.getPriceBrt().asDouble());
                                jsonHose.put("taxRate", formatQuantity(p.getTaxRate()));
                            }
                        } catch (Exception e) {
                            // The failure is only printed; the hose is still added, with whatever
                            // keys were put before the exception.
                            e.printStackTrace();
                        }
                    }
                }
                jsonHoses.add(jsonHose);
            }
            jsonDispenser.put("hoses", jsonHoses);
            jsonDispensers.add(jsonDispenser);
        }
        json.put("dispensers", jsonDispensers);
        return json;
    }

    public static JsonObject versionToJson(String apiVersion, VersionInfo info, PetrolServerMode mode,
            String petrolServerVersion, int petrolServerVerInt) {
        JsonObject json = new JsonObject();
        json.put("versionString", apiVersion);
        // Major and minor are joined as text, not added: major 7 and minor 12 give the string
        // "712", while apiVersionInt below is a real int.
        json.put("versionInt", "" + info.getMajor() + info.getMinor());
        json.put("mode", mode.toString());
        json.put("apiVersionString", petrolServerVersion);
        json.put("apiVersionInt", petrolServerVerInt);
        return json;
    }

    /**
     * Exempt rates give the literal "ZW"; others are the rounded rate formatted with the pattern
     * "0.00".
     */
    private static String formatQuantity(PriceRounder priceRounder) {
        if (priceRounder.isExempt()) {
            return "ZW";
        }
        return priceRounder.getRounded().toStringFormatted("0.00");
    }
}
