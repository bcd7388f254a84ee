/*
 * Reads a delivery address from JSON with a fallback for every key, so an empty object still
 * yields an address. Text fields default to null, except country, zip code, city, ISO code and
 * delivery type, which get fixed values; numeric fields default to -1. It keeps a reference to the
 * order that owns it and exposes only zip code, city, building number and street.
 */
package unnamed;

public class DeliveryAddress {

    private String country;
    private String zipCode;
    private double lng;
    private String googlePlaceId;
    private String city;
    private String countryIsoCode;
    private int routeDistance;
    private String businessName;
    private String deliveryType;
    private String unitNumber;
    private String deliveryNotes;
    private String rawAddress;
    private String flatNo;
    private String buildingNo;
    private String street;
    private int routeDuration;
    private String name;
    private String region;
    private String floor;
    private double lat;
    /**
     * Set once from the constructor; Order2 passes itself only after all of its other fields are
     * set.
     */
    final Order2 order;

    public DeliveryAddress(Order2 order, JsonObject json) {
        this.order = order;
        this.country = json.optString("country", "Polska");
        this.zipCode = json.optString("zipCode", "00-503");
        // A missing lng, lat, routeDistance or routeDuration becomes -1.
        this.lng = json.optDouble("lng", -1.0d);
        this.googlePlaceId = json.optString("googlePlaceId", (String) null);
        this.city = json.optString("city", "Warszawa");
        this.countryIsoCode = json.optString("countryIsoCode", "PL");
        this.routeDistance = json.optInt("routeDistance", -1);
        this.businessName = json.optString("businessName", (String) null);
        this.deliveryType = json.optString("deliveryType", "DELIVER_TO_DOOR");
        this.unitNumber = json.optString("unitNumber", (String) null);
        this.deliveryNotes = json.optString("deliveryNotes", (String) null);
        this.rawAddress = json.optString("rawAddress", (String) null);
        this.flatNo = json.optString("flatNo", (String) null);
        this.buildingNo = json.optString("buildingNo", (String) null);
        // street and buildingNo default to null, so getStreet and getBuildingNo can return null.
        this.street = json.optString("street", (String) null);
        this.routeDuration = json.optInt("routeDuration", -1);
        this.name = json.optString("name", (String) null);
        this.region = json.optString("region", (String) null);
        this.floor = json.optString("floor", (String) null);
        this.lat = json.optDouble("lat", -1.0d);
    }

    public String getZipCode() {
        return this.zipCode;
    }

    public String getCity() {
        return this.city;
    }

    public String getBuildingNo() {
        return this.buildingNo;
    }

    public String getStreet() {
        return this.street;
    }
    
}
