package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonParseException;

class JsonObjectTest {

	@Nested
	class MissingValues {
		private final JsonObject json = new JsonObject("{\"name\":\"Jan\",\"nothing\":null,\"count\":3}");

		@Test
		void textAndObjectsGiveNullOrDefault() {
			assertNull(json.getString("absent"));
			assertNull(json.getString("nothing"));
			assertNull(json.getObject("absent"));
			assertNull(json.getArray("absent"));
			assertNull(json.optJsonObject("absent"));
			assertEquals("", json.optString("absent"));
			assertEquals("x", json.optString("nothing", "x"));
			assertEquals("", json.readString("absent"));
		}

		@Test
		void numbersAndRequiredChildrenThrow() {
			assertThrows(IllegalStateException.class, () -> json.getInt("absent"));
			assertThrows(IllegalStateException.class, () -> json.getBoolean("absent"));
			assertThrows(IllegalStateException.class, () -> json.getJsonObject("absent"));
			assertThrows(IllegalStateException.class, () -> json.getJsonArray("absent"));
		}

		@Test
		void defaultsApplyOnlyWhenMissing() {
			assertEquals(-1, json.getInt("absent", -1));
			assertEquals(3, json.getInt("count", -1));
			assertEquals(0, json.optInt("absent", 0));
			assertEquals(0.5, json.getDouble("absent", 0.5));
		}
	}

	@Nested
	class MalformedValues {
		@Test
		void malformedTextDoesNotParse() {
			assertThrows(JsonParseException.class, () -> new JsonObject("{\"a\":"));
			assertThrows(JsonParseException.class, () -> new JsonObject("[1,2]"));
			assertThrows(JsonParseException.class, () -> new JsonObject(""));
			assertThrows(JsonParseException.class, () -> new JsonArray("{}"));
		}

		@Test
		void wrongKindThrowsButOptGivesDefault() {
			JsonObject json = new JsonObject("{\"amount\":\"12x\",\"list\":[1],\"flag\":\"maybe\"}");
			assertThrows(IllegalStateException.class, () -> json.getInt("amount"));
			assertEquals(7, json.optInt("amount", 7));
			assertThrows(IllegalStateException.class, () -> json.getObject("list"));
			assertNull(json.optJsonObject("list"));
			assertThrows(IllegalStateException.class, () -> json.getBoolean("flag"));
			assertFalse(json.optBoolean("flag", false));
		}

		@Test
		void numbersGivenAsTextAreRead() {
			JsonObject json = new JsonObject("{\"amount\":\"1250\",\"rate\":\"0.23\"}");
			assertEquals(1250, json.getInt("amount"));
			assertEquals(1250L, json.getLong("amount"));
			assertEquals(0.23, json.getDouble("rate"));
		}
	}

	@Nested
	class Writing {
		@Test
		void nullRemovesKeyAndNullConstantWritesNull() {
			JsonObject json = new JsonObject();
			json.put("a", "x");
			json.put("a", null);
			json.put("b", JsonObject.NULL);
			assertEquals("{\"b\":null}", json.toString());
		}

		@Test
		void childrenAreSharedWithTheParent() {
			JsonObject parent = new JsonObject();
			JsonObject child = new JsonObject();
			parent.put("child", child);
			child.put("state", 1);
			JsonArray list = new JsonArray();
			list.add("p").add(2);
			parent.put("list", list);
			assertEquals("{\"child\":{\"state\":1},\"list\":[\"p\",2]}", parent.toString());
			assertEquals(1, parent.getJsonObject("child").getInt("state"));
		}

		@Test
		void enumsAndTextRoundTrip() {
			JsonObject json = new JsonObject();
			json.put("kind", CharsetId.UTF8);
			json.put("text", "zażółć \"<&>\"");
			JsonObject back = new JsonObject(json.toString());
			assertEquals("UTF8", back.getString("kind"));
			assertEquals("zażółć \"<&>\"", back.getString("text"));
			assertTrue(json.toString(2).contains("\n  \"kind\""));
		}
	}
}
