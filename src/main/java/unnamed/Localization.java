/*
 * Reads a location's delivery notes and type, unit number, place id, name and coordinates from
 * JSON, all with getString. lng and lat are therefore kept as strings here, while DeliveryAddress
 * reads them as doubles; nothing is exposed.
 */
package unnamed;

public class Localization {

    private String deliveryNotes;
    private String deliveryType;
    private String unitNumber;
    private String googlePlaceId;
    private String name;
    private String lng;
    private String lat;

    public Localization(JsonObject localizationJson) {
        this.deliveryNotes = localizationJson.getString("deliveryNotes");
        this.deliveryType = localizationJson.getString("deliveryType");
        this.unitNumber = localizationJson.getString("unitNumber");
        this.googlePlaceId = localizationJson.getString("googlePlaceId");
        this.name = localizationJson.getString("name");
        this.lng = localizationJson.getString("lng");
        this.lat = localizationJson.getString("lat");
    }

}
