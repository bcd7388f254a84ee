/*
 * Reads one order line from JSON: external ids become a string list, the modifiers array becomes
 * Modifier objects via Order2.parseModifiers, remarks and name are read with getString, and prices
 * and count default to 0.
 */
package unnamed;

import java.util.List;

public class Position2 {

    private List externalIds;
    private List modifiers;
    private String remarks;
    private String name;
    private int baseTotalPrice;
    private int baseUnitPrice;
    private int count;

    public Position2(JsonObject positionJson) {
        this.externalIds = ApiUtils.toStringList((positionJson.optJsonArray("externalIds")));
        // An absent modifiers array gives an empty list, not null.
        this.modifiers = Order2.parseModifiers(positionJson.optJsonArray("modifiers"));
        // remarks and name use getString with no default, unlike the optional reads around them.
        this.remarks = positionJson.getString("remarks");
        this.name = positionJson.getString("name");

        this.baseTotalPrice = positionJson.optInt("baseTotalPrice", 0);
        this.baseUnitPrice = positionJson.optInt("baseUnitPrice", 0);
        this.count = positionJson.optInt("count", 0);
    }


    
    public List getExternalIds() {
        return this.externalIds;
    }

    public List getModifiers() {
        return this.modifiers;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getName() {
        return this.name;
    }

    public int getBaseUnitPrice() {
        return this.baseUnitPrice;
    }

    public int getCount() {
        return this.count;
    }

}
