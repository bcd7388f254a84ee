package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;

/**
 * JSON array over Gson's tree, read like JsonObject: objects, arrays and strings at a JSON null
 * give null, numbers throw; an index out of range throws IndexOutOfBoundsException.
 */
public class JsonArray implements org.json.JSONString {

	final com.google.gson.JsonArray tree;

	public JsonArray() {
		this.tree = new com.google.gson.JsonArray();
	}

	/** Parses JSON text; throws JsonParseException when it is malformed or not an array. */
	public JsonArray(String text) {
		JsonElement element = JsonObject.parse(text);
		if (!element.isJsonArray()) {
			throw new JsonParseException("Not a JSON array");
		}
		this.tree = element.getAsJsonArray();
	}

	JsonArray(com.google.gson.JsonArray tree) {
		this.tree = tree;
	}

	private static String at(int index) {
		return "[" + index + "]";
	}

	public int length() {
		return tree.size();
	}

	public int size() {
		return tree.size();
	}

	/** The element as an object (null for JSON null). */
	public JsonObject get(int index) {
		return getObject(index);
	}

	public JsonObject getObject(int index) {
		return JsonObject.asObject(tree.get(index), at(index));
	}

	public JsonObject getJsonObject(int index) {
		JsonObject value = getObject(index);
		if (value == null) {
			throw new IllegalStateException("JSON object " + at(index) + " is null");
		}
		return value;
	}

	public String getString(int index) {
		return JsonObject.asString(tree.get(index));
	}

	public String optString(int index, String defaultValue) {
		String value = index >= 0 && index < tree.size() ? JsonObject.asString(tree.get(index)) : null;
		return value == null ? defaultValue : value;
	}

	/** Appends the value (null and NULL give JSON null). */
	public JsonArray put(Object value) {
		JsonElement element = JsonObject.toElement(value);
		tree.add(element == null ? JsonNull.INSTANCE : element);
		return this;
	}

	public JsonArray add(Object value) {
		return put(value);
	}

	@Override
	public String toString() {
		return JsonObject.write(tree, 0);
	}

	@Override
	public String toJSONString() {
		return toString();
	}
}
