package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

/**
 * JSON object over Gson's tree. Children read from it share the tree, so a change made through
 * a child is seen in the parent.
 * get* of a missing key: objects, arrays and strings give null, numbers and booleans throw
 * IllegalStateException; getJsonObject/getJsonArray throw. opt* never throw and give the default.
 * A value of the wrong kind (text in a number, an array read as an object) throws.
 * put(key, null) removes the key; JSON null is written with NULL.
 */
public class JsonObject implements org.json.JSONString {

	/** The JSON null value, for put and for returning "no object". */
	public static final Object NULL = new NullValue();

	/** A shared empty object, e.g. for empty "arguments" or "results". */
	public static final JsonObject EMPTY = new JsonObject();

	private static final Gson PRINTER = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	final com.google.gson.JsonObject tree;

	public JsonObject() {
		this.tree = new com.google.gson.JsonObject();
	}

	/** Parses JSON text; throws JsonParseException when it is malformed or not an object. */
	public JsonObject(String text) {
		this.tree = parseObject(text);
	}

	JsonObject(com.google.gson.JsonObject tree) {
		this.tree = tree;
	}

	// PARSING / WRAPPING ------------------------------------------------------------------------

	static com.google.gson.JsonObject parseObject(String text) {
		JsonElement element = parse(text);
		if (!element.isJsonObject()) {
			throw new JsonParseException("Not a JSON object: " + shorten(text));
		}
		return element.getAsJsonObject();
	}

	static JsonElement parse(String text) {
		if (text == null) {
			throw new JsonParseException("No JSON text");
		}
		JsonElement element = JsonParser.parseString(text);
		if (element.isJsonNull()) {
			throw new JsonParseException("Empty JSON text");
		}
		return element;
	}

	private static String shorten(String text) {
		return text.length() > 80 ? text.substring(0, 80) + "..." : text;
	}

	/** Turns a Java value into a JSON element; null gives null (the caller decides). */
	static JsonElement toElement(Object value) {
		if (value == null) {
			return null;
		}
		if (value == NULL) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof JsonObject) {
			return ((JsonObject) value).tree;
		}
		if (value instanceof JsonArray) {
			return ((JsonArray) value).tree;
		}
		if (value instanceof JsonElement) {
			return (JsonElement) value;
		}
		if (value instanceof String) {
			return new JsonPrimitive((String) value);
		}
		if (value instanceof Number) {
			return new JsonPrimitive((Number) value);
		}
		if (value instanceof Boolean) {
			return new JsonPrimitive((Boolean) value);
		}
		if (value instanceof Character) {
			return new JsonPrimitive((Character) value);
		}
		if (value instanceof Enum) {
			return new JsonPrimitive(((Enum<?>) value).name());
		}
		if (value instanceof Map) {
			com.google.gson.JsonObject object = new com.google.gson.JsonObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				JsonElement element = toElement(entry.getValue());
				if (element != null) {
					object.add(String.valueOf(entry.getKey()), element);
				}
			}
			return object;
		}
		if (value instanceof Collection) {
			com.google.gson.JsonArray array = new com.google.gson.JsonArray();
			for (Object item : (Collection<?>) value) {
				JsonElement element = toElement(item);
				array.add(element == null ? JsonNull.INSTANCE : element);
			}
			return array;
		}
		if (value instanceof Object[]) {
			com.google.gson.JsonArray array = new com.google.gson.JsonArray();
			for (Object item : (Object[]) value) {
				JsonElement element = toElement(item);
				array.add(element == null ? JsonNull.INSTANCE : element);
			}
			return array;
		}
		// Other values (numbers of the project's own types, dates) are written as their text.
		return new JsonPrimitive(value.toString());
	}

	// Conversions shared with JsonArray. "where" names the key or index for the message.

	static String asString(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	static JsonPrimitive primitive(JsonElement element, String where) {
		if (element == null) {
			throw new IllegalStateException("JSON value " + where + " not found");
		}
		if (!element.isJsonPrimitive()) {
			throw new IllegalStateException("JSON value " + where + " is not a number, text or boolean");
		}
		return element.getAsJsonPrimitive();
	}

	static int asInt(JsonElement element, String where) {
		JsonPrimitive p = primitive(element, where);
		try {
			return p.isNumber() ? p.getAsNumber().intValue() : (int) Double.parseDouble(p.getAsString().trim());
		} catch (NumberFormatException e) {
			throw new IllegalStateException("JSON value " + where + " is not a number: " + p.getAsString(), e);
		}
	}

	static long asLong(JsonElement element, String where) {
		JsonPrimitive p = primitive(element, where);
		try {
			if (p.isNumber()) {
				return p.getAsNumber().longValue();
			}
			String text = p.getAsString().trim();
			try {
				return Long.parseLong(text);
			} catch (NumberFormatException e) {
				return (long) Double.parseDouble(text);
			}
		} catch (NumberFormatException e) {
			throw new IllegalStateException("JSON value " + where + " is not a number: " + p.getAsString(), e);
		}
	}

	static double asDouble(JsonElement element, String where) {
		JsonPrimitive p = primitive(element, where);
		try {
			return p.isNumber() ? p.getAsNumber().doubleValue() : Double.parseDouble(p.getAsString().trim());
		} catch (NumberFormatException e) {
			throw new IllegalStateException("JSON value " + where + " is not a number: " + p.getAsString(), e);
		}
	}

	static boolean asBoolean(JsonElement element, String where) {
		JsonPrimitive p = primitive(element, where);
		if (p.isBoolean()) {
			return p.getAsBoolean();
		}
		String text = p.getAsString();
		if ("true".equalsIgnoreCase(text)) {
			return true;
		}
		if ("false".equalsIgnoreCase(text)) {
			return false;
		}
		throw new IllegalStateException("JSON value " + where + " is not a boolean: " + text);
	}

	static JsonObject asObject(JsonElement element, String where) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (!element.isJsonObject()) {
			throw new IllegalStateException("JSON value " + where + " is not an object");
		}
		return new JsonObject(element.getAsJsonObject());
	}

	static JsonArray asArray(JsonElement element, String where) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (!element.isJsonArray()) {
			throw new IllegalStateException("JSON value " + where + " is not an array");
		}
		return new JsonArray(element.getAsJsonArray());
	}

	static String write(JsonElement element, int indent) {
		if (indent <= 0) {
			return PRINTER.toJson(element);
		}
		StringWriter out = new StringWriter();
		JsonWriter writer = new JsonWriter(out);
		writer.setIndent(" ".repeat(indent));
		PRINTER.toJson(element, writer);
		try {
			writer.flush();
		} catch (IOException e) {
			// a StringWriter does not fail
		}
		return out.toString();
	}

	// READING --------------------------------------------------------------------------------------

	private static String key(String key) {
		return "\"" + key + "\"";
	}

	public boolean has(String key) {
		return tree.has(key);
	}

	private boolean isNull(String key) {
		JsonElement element = tree.get(key);
		return element == null || element.isJsonNull();
	}

	/** Text of the value; null when missing or JSON null. */
	public String getString(String key) {
		return asString(tree.get(key));
	}

	/** Text of the value; "" when missing or JSON null. */
	public String readString(String key) {
		return optString(key, "");
	}

	public String optString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String defaultValue) {
		String value = asString(tree.get(key));
		return value == null ? defaultValue : value;
	}

	public int getInt(String key) {
		return asInt(tree.get(key), key(key));
	}

	/** Gives defaultValue when the key is missing or JSON null; a value that is not a number throws. */
	public int getInt(String key, int defaultValue) {
		return isNull(key) ? defaultValue : getInt(key);
	}

	public int optInt(String key) {
		return optInt(key, 0);
	}

	public int optInt(String key, int defaultValue) {
		try {
			return isNull(key) ? defaultValue : getInt(key);
		} catch (IllegalStateException e) {
			return defaultValue;
		}
	}

	public long getLong(String key) {
		return asLong(tree.get(key), key(key));
	}

	/** A whole number; 0 when missing or JSON null, and a value that is not a number throws. */
	public long getNumber(String key) {
		return isNull(key) ? 0 : getLong(key);
	}

	public double getDouble(String key) {
		return asDouble(tree.get(key), key(key));
	}

	public double getDouble(String key, double defaultValue) {
		return isNull(key) ? defaultValue : getDouble(key);
	}

	public double optDouble(String key, double defaultValue) {
		try {
			return isNull(key) ? defaultValue : getDouble(key);
		} catch (IllegalStateException e) {
			return defaultValue;
		}
	}

	public boolean getBoolean(String key) {
		return asBoolean(tree.get(key), key(key));
	}

	/** Gives defaultValue when the key is missing or JSON null; a value that is not a boolean throws. */
	public boolean getBoolean(String key, boolean defaultValue) {
		return isNull(key) ? defaultValue : getBoolean(key);
	}

	public boolean optBoolean(String key, boolean defaultValue) {
		try {
			return isNull(key) ? defaultValue : getBoolean(key);
		} catch (IllegalStateException e) {
			return defaultValue;
		}
	}

	/** The object under the key; null when missing or JSON null. */
	public JsonObject getObject(String key) {
		return asObject(tree.get(key), key(key));
	}

	/** The array under the key; null when missing or JSON null. */
	public JsonArray getArray(String key) {
		return asArray(tree.get(key), key(key));
	}

	/** Like getObject, but a missing or null value throws. */
	public JsonObject getJsonObject(String key) {
		JsonObject value = getObject(key);
		if (value == null) {
			throw new IllegalStateException("JSON object " + key(key) + " not found");
		}
		return value;
	}

	/** Like getArray, but a missing or null value throws. */
	public JsonArray getJsonArray(String key) {
		JsonArray value = getArray(key);
		if (value == null) {
			throw new IllegalStateException("JSON array " + key(key) + " not found");
		}
		return value;
	}

	/** The object under the key; null when missing or not an object. */
	public JsonObject optJsonObject(String key) {
		JsonElement element = tree.get(key);
		return element != null && element.isJsonObject() ? new JsonObject(element.getAsJsonObject()) : null;
	}

	/** The array under the key; null when missing or not an array. */
	public JsonArray optJsonArray(String key) {
		JsonElement element = tree.get(key);
		return element != null && element.isJsonArray() ? new JsonArray(element.getAsJsonArray()) : null;
	}

	// WRITING --------------------------------------------------------------------------------------

	/** Sets the value; null removes the key, NULL writes JSON null. Returns this for chaining. */
	public JsonObject put(String key, Object value) {
		JsonElement element = toElement(value);
		if (element == null) {
			tree.remove(key);
		} else {
			tree.add(key, element);
		}
		return this;
	}

	/** Writes the list as a JSON array. */
	public JsonObject putList(String key, List<?> values) {
		return put(key, values);
	}

	// TEXT -----------------------------------------------------------------------------------------

	@Override
	public String toString() {
		return write(tree, 0);
	}

	/** Pretty-printed with the given number of spaces per level. */
	public String toString(int indent) {
		return write(tree, indent);
	}

	public String toIndentedString(int indent) {
		return write(tree, indent);
	}

	/** Lets socket.io write this object as JSON rather than as a quoted string. */
	@Override
	public String toJSONString() {
		return toString();
	}

	private static final class NullValue implements org.json.JSONString {
		@Override
		public boolean equals(Object other) {
			return other == null || other == this;
		}

		@Override
		public int hashCode() {
			return 0;
		}

		@Override
		public String toString() {
			return "null";
		}

		@Override
		public String toJSONString() {
			return "null";
		}
	}
}
