package unnamed;

public class OpeningHours {

    private String closeTime;
    private String openTime;
    private String day;

    /**
     * All three keys are required and read as strings.
     */
    public OpeningHours(JsonObject openingHoursJson) {
        this.closeTime = openingHoursJson.getString("closeTime");
        this.openTime = openingHoursJson.getString("openTime");
        this.day = openingHoursJson.getString("day");
    }

}
