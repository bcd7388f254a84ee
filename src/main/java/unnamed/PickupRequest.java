/*
 * Holds the pickup date and time window of a shipment request, created by
 * ShipmentRequest.setPickup and written as the request's pickup object.
 */
package unnamed;

/**
 * Żądanie odbioru przesyłki
 */
public class PickupRequest {

    private LocalDate date;
    private String timeFrom;
    private String timeTo;

    final ShipmentRequest request;

    public PickupRequest(ShipmentRequest request, LocalDate date, String timeFrom, String timeTo) {
        super();

        this.request= request;

        this.date= date;
        this.timeFrom= timeFrom;
        this.timeTo= timeTo;

    }

    public JsonObject toJson() {

        JsonObject json= new JsonObject();

        // The date is required and sent as "yyyy-MM-dd"; timeFrom and timeTo are left out only
        // when null, so empty strings are still sent.
        json.put("date", this.date.format("yyyy-MM-dd"));
        if (this.timeFrom != null)
            json.put("timeFrom", this.timeFrom);
        if (this.timeTo != null)
            json.put("timeTo", this.timeTo);

        return json;
    }

}
