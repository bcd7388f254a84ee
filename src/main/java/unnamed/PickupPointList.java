package unnamed;

/** Pickup/drop-off points found for a query. */
public class PickupPointList {

	private final JsonArray data;

	public PickupPointList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}

	public java.util.List<PickupPoint> getPoints() {
		java.util.List<PickupPoint> list = new java.util.ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			list.add(new com.google.gson.Gson().fromJson(data.getObject(i).toString(), PickupPoint.class));
		}
		return list;
	}
}
