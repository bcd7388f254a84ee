package unnamed;

/** Saved shipment templates. */
public class ProductTemplateList {

	private final JsonArray data;

	public ProductTemplateList(String jsonText) {
		this.data = new JsonArray(jsonText);
	}

	public java.util.List<Template> getItems() {
		java.util.List<Template> list = new java.util.ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			list.add(new com.google.gson.Gson().fromJson(data.getObject(i).toString(), Template.class));
		}
		return list;
	}
}
