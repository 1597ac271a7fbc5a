package fstore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The JSON rules that the commands rest on to read the server's error bodies.
 */
class JsonTest {

	@Test
	void objectsNestArraysAndObjects() throws JsonException {
		JsonEncoder object = new JsonEncoder(
				" {\"message\" : \"refused\", \"app\": {\"jars\": [\"a.jar\", 2, 1.5, true, null, {}, []]}}");
		assertEquals("refused", object.getString("message"));
		assertEquals("{\"jars\":[\"a.jar\",2,1.5,true,null,{},[]]}",
				JsonEncoder.encode(new JsonEncoder("{\"jars\": [\"a.jar\", 2, 1.5, true, null, {}, []]}")));
	}

	@Test
	void stringEscapesAreDecodedAndEncoded() throws JsonException {
		JsonEncoder object = new JsonEncoder("{\"message\": \"a\\\"b\\\\c\\/d\\n\\u0041\\t\"}");
		assertEquals("a\"b\\c/d\nA\t", object.getString("message"));
		assertEquals("\"a\\\"b\\\\c/d\\nA\\t\\u0001\"", JsonEncoder.encode("a\"b\\c/d\nA\t\u0001"));
	}

	@Test
	void arraysTakeTrailingCommaAndElision() throws JsonException {
		assertEquals("[1,null,2]", new JsonArray(new JsonTokener("[1,,2,]")).toString());
		assertEquals("[null,\"x\"]", new JsonArray(new JsonTokener("[,\"x\";]")).toString());
	}

	@Test
	void syntaxErrorsAndMissingKeysThrow() throws JsonException {
		String[] texts = { "Not Found", "{\"a\" 1}", "{\"a\": \"b", "{\"a\": 1 \"b\": 2}", "{\"a\": tru}",
				"{\"a\": \"\\x\"}", "{\"a\": [1 2]}", "{1: 2}", "{\"a\": }" };
		for (int i = 0; i < texts.length; i++) {
			String text = texts[i];
			assertThrows(JsonException.class, () -> new JsonEncoder(text), text);
		}
		JsonEncoder object = new JsonEncoder("{\"code\": 409}");
		assertThrows(JsonException.class, () -> object.getString("message"));
		assertThrows(JsonException.class, () -> object.getString("code"));
	}
}
