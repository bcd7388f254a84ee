/*
 * Reads a restaurant from JSON. The timestamps, status, slug, name, id, structure id and
 * localization id are read with getString, and the two print flags default to false. The hours
 * array becomes OpeningHours objects, and the restaurantTypes array becomes string lists. Only
 * name and id are exposed.
 */
package unnamed;

import java.util.ArrayList;

public class Restaurant {

    private String updatedAt;
    private String createdAt;
    private ArrayList restaurantTypes;
    private ArrayList hours;
    private ArrayList restaurantTypeList;
    private boolean shouldPrintLogo;
    private boolean shouldPrintAddress;

    private String status;
    private String slug;
    private String name;
    private String restaurantId;
    private String structureId;
    private String localizationId;

    public Restaurant(JsonObject restaurantJson) {
        this.updatedAt = restaurantJson.getString("updatedAt");
        this.createdAt = restaurantJson.getString("createdAt");
        this.shouldPrintLogo = restaurantJson.optBoolean("shouldPrintLogo", false);
        this.shouldPrintAddress = restaurantJson.optBoolean("shouldPrintAddress", false);

        this.status = restaurantJson.getString("status");
        this.slug = restaurantJson.getString("slug");
        this.name = restaurantJson.getString("name");
        this.restaurantId = restaurantJson.getString("id");
        this.structureId = restaurantJson.getString("structureId");
        this.localizationId = restaurantJson.getString("localizationId");

        this.hours = parseHours(restaurantJson.optJsonArray("hours"));
        // restaurantTypes is read twice, giving two separate lists holding the same strings.
        this.restaurantTypes = ApiUtils.toStringList(restaurantJson.optJsonArray("restaurantTypes"));
        this.restaurantTypeList = ApiUtils.toStringList(restaurantJson.optJsonArray("restaurantTypes"));        
    }

    /**
     * Same shape as the parse helpers in Order2: null or empty input gives an empty list, and each
     * element is read with getJsonObject.
     */
    private ArrayList parseHours(JsonArray jsonArray) {     
        ArrayList hoursArray = new ArrayList();

        if ( (jsonArray == null) || (jsonArray.length() == 0)) {
            return hoursArray;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            hoursArray.add(new OpeningHours((jsonArray.getJsonObject(i))));
        }
        return hoursArray;
    }

    public String getName() {
        return this.name;
    }

    public String getRestaurantId() {
        return this.restaurantId;
    }

}
