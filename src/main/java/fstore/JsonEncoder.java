package fstore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A JsonEncoder is a JSON object: an unordered collection of name/value
 * pairs. Its external text form is a string wrapped in curly braces with
 * colons between the names and values, and commas between the pairs.
 * <p>
 * The values are the ones a JsonTokener reads: String, Number, Boolean,
 * null, JsonEncoder and JsonArray. As in JsonArray, an extra {@code ,}
 * <small>(comma)</small> may appear just before the closing brace, and pairs
 * can be separated by {@code ;} <small>(semicolon)</small> as well.
 */
public final class JsonEncoder {

	/**
	 * The map where the <code>JsonEncoder</code>'s pairs are kept.
	 */
	private Map map = new HashMap();

	/**
	 * Construct a JsonEncoder from a JSON text.
	 * 
	 * @param source
	 *            A text beginning with <code>{</code>.
	 * @throws JsonException
	 *             If there is a syntax error.
	 */
	public JsonEncoder(String source) throws JsonException {
		this(new JsonTokener(source));
	}

	/**
	 * Construct a JsonEncoder from a JsonTokener.
	 * 
	 * @param x
	 *            A JsonTokener
	 * @throws JsonException
	 *             If there is a syntax error.
	 */
	public JsonEncoder(JsonTokener x) throws JsonException {
		if (x.nextClean() != '{') {
			throw x.syntaxError("A JSONObject text must begin with '{'");
		}
		// "{}" ends here with no pairs.
		if (x.nextClean() == '}') {
			return;
		}
		x.back();
		for (;;) {
			Object key = x.nextValue();
			if (!(key instanceof String)) {
				throw x.syntaxError("A JSONObject key must be a string");
			}
			if (x.nextClean() != ':') {
				throw x.syntaxError("Expected a ':' after a key");
			}
			this.map.put(key, x.nextValue());
			switch (x.nextClean()) {
			case ',':
			case ';':
				if (x.nextClean() == '}') {
					return;
				}
				x.back();
				break;
			case '}':
				return;
			default:
				throw x.syntaxError("Expected a ',' or '}'");
			}
		}
	}

	/**
	 * Get the string value of a key.
	 * 
	 * @throws JsonException
	 *             If the key is missing or its value is no string.
	 */
	public String getString(String key) throws JsonException {
		Object value = this.map.get(key);
		if (!(value instanceof String)) {
			throw new JsonException("JSONObject[" + encode(key) + "] is not a string.");
		}
		return (String) value;
	}

	/**
	 * Make the JSON text of a value: a quoted and escaped string, a number, a
	 * boolean, null, an object or an array.
	 * 
	 * @throws JsonException
	 *             If the value is of no JSON type.
	 */
	public static String encode(Object value) throws JsonException {
		if (value == null) {
			return "null";
		}
		if (value instanceof Number || value instanceof Boolean
				|| value instanceof JsonArray) {
			return value.toString();
		}
		if (value instanceof JsonEncoder) {
			StringBuffer sb = new StringBuffer("{");
			Map pairs = ((JsonEncoder) value).map;
			for (Iterator keys = pairs.keySet().iterator(); keys.hasNext();) {
				Object key = keys.next();
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(encode(key)).append(':').append(encode(pairs.get(key)));
			}
			return sb.append('}').toString();
		}
		if (!(value instanceof String)) {
			throw new JsonException("Unsupported value " + value.getClass().getName());
		}
		String string = (String) value;
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				sb.append('\\').append(c);
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				if (c < ' ') {
					String hex = Integer.toHexString(c);
					sb.append("\\u0000", 0, 6 - hex.length()).append(hex);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}
}
