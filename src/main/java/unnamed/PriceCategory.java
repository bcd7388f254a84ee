/*
 * A node in a price catalog tree holding entries and nested subcategories, with currency fixed to
 * PLN. isEmpty treats a category as empty when it has no entries and none of its subcategories,
 * checked recursively, is non-empty. toJson writes non-empty subcategories first and then entries
 * into one entries array, padding id and name to three characters.
 */
package unnamed;

import java.util.ArrayList;

public class PriceCategory {

    private String id;
    private String name;
    private String description;
    private String currency;

    private final ArrayList entries;
    private final ArrayList subcategories;

    public PriceCategory(String id, String name, String description) {
        this.entries = new ArrayList();
        this.subcategories = new ArrayList();
        this.id = id;
        this.name = name;
        this.description = description;
        this.currency = "PLN";
    }

    public void addEntry(PriceEntry2 priceEntry) {
        entries.add(priceEntry);
    }

    public void addSubcategory(PriceCategory priceCategory) {
        subcategories.add(priceCategory);
    }

    /**
     * Example: no entries and one subcategory that is itself empty gives true, while one entry
     * anywhere below gives false.
     */
    public boolean isEmpty() {
        boolean isEmpty = (entries.size() == 0) && (subcategories.size() == 0);
        if(isEmpty) {
            return isEmpty;
        }
        isEmpty = entries.size() == 0;
        for( Object obj : subcategories ) {
            PriceCategory cat = (PriceCategory) obj;
            if( !cat.isEmpty() ) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    public JsonObject toJson() {
        JsonObject jsonObject = new JsonObject();

        JsonArray entriesJsonArray = new JsonArray();

        // Empty subcategories are dropped here, as in CatalogBuilder.build, so a branch without
        // any entry never appears in the JSON.
        subcategories.forEach((z) -> {
            PriceCategory t = (PriceCategory) z;
            if (!t.isEmpty()) {
                entriesJsonArray.put(t.toJson());
            }
        });

        entries.forEach((t) -> {
            entriesJsonArray.put(((PriceEntry2) t).toJson());
        });

        jsonObject.put("id", ApiUtils.padToMinLength(this.id));
        jsonObject.put("name", ApiUtils.padToMinLength(this.name));
        jsonObject.put("description", this.description);
        jsonObject.put("currency", this.currency);
        jsonObject.put("entries", entriesJsonArray);
        return jsonObject;
    }
}
