/*
 * Reads one modifier from JSON: the externalIds and modifiers arrays become string lists via
 * ApiUtils, the name defaults to "", and the prices and count default to 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Modifier {

    /**
     * These initial lists are replaced in the constructor; toStringList returns an empty list for
     * an absent array, so the fields are never null.
     */
    private List externalIds = new ArrayList();
    private List modifiers = new ArrayList();
    private String name;
    private int baseTotalPrice;
    private int baseUnitPrice;
    private int count;

    public Modifier(JsonObject modifierObject) {
        this.externalIds = ApiUtils.toStringList((modifierObject.optJsonArray("externalIds")));
        this.modifiers = ApiUtils.toStringList((modifierObject.optJsonArray("modifiers")));
        this.name = modifierObject.optString("name", "");

        this.baseTotalPrice = modifierObject.optInt("baseTotalPrice", 0);
        this.baseUnitPrice = modifierObject.optInt("baseUnitPrice", 0);
        this.count = modifierObject.optInt("count", 0);
    }

    public List getExternalIds() {
        return this.externalIds;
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
