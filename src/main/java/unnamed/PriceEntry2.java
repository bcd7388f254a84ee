/*
 * A single priced catalog item with net and gross prices held as number-library objects and
 * currency fixed to PLN; toJson writes it with id and name padded to three characters.
 */
package unnamed;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class PriceEntry2 {

    private INumber priceGross;
    private INumber priceNet;

    private String id;
    private String name;
    private String description;
    private String currency;

    public PriceEntry2(String id, String name, String description, INumber priceNet, INumber priceGross) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.priceNet = priceNet;
        this.priceGross = priceGross;
        this.currency = "PLN";
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        jsonObject.put("id", ApiUtils.padToMinLength(this.id));
        jsonObject.put("name", ApiUtils.padToMinLength(this.name));
        jsonObject.put("description", this.description);

        // Prices are multiplied by 100 and taken as int, so 12.5 becomes 1250; any fraction left
        // after that is handled by the library's asInt.
        jsonObject.put("priceNet", priceNet.multiply(TNumbersFactory.HUNDRED).asInt());
        jsonObject.put("priceGross", priceGross.multiply(TNumbersFactory.HUNDRED).asInt());
        jsonObject.put("currency", this.currency);

        return jsonObject;
    }
}
