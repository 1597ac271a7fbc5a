package fstore;

import java.util.Vector;

/**
 * A JsonArray is an ordered sequence of values. Its external text form is a
 * string wrapped in square brackets with commas separating the values.
 * <p>
 * The constructor can convert a JSON text into a Java object. The
 * {@code toString} method converts to JSON text.
 * <p>
 * The constructor is forgiving in the texts it will accept:
 * <ul>
 * <li>An extra {@code ,} <small>(comma)</small> may appear just before the
 * closing bracket.</li>
 * <li>The {@code null} value will be inserted when there
 * is {@code ,} <small>(comma)</small> elision.</li>
 * <li>Values can be separated by {@code ;} <small>(semicolon)</small> as well
 * as by {@code ,} <small>(comma)</small>.</li>
 * </ul>
 */
public final class JsonArray {

	/**
	 * The list where the <code>JsonArray</code>'s values are kept.
	 */
	private Vector elements;

	/**
	 * Construct an empty JsonArray.
	 */
	public JsonArray() {
		this.elements = new Vector();
	}

	/**
	 * Construct a JsonArray from a JsonTokener.
	 * 
	 * @param x
	 *            A JsonTokener
	 * @throws JsonException
	 *             If there is a syntax error.
	 */
	public JsonArray(JsonTokener x) throws JsonException {
		this();
		char c = x.nextClean();
		if (c != '[') {
			throw x.syntaxError("A JSONArray text must start with '['");
		}
		// "[]" ends here with no elements.
		if (x.nextClean() == ']') {
			return;
		}
		x.back();
		for (;;) {
			// A comma where a value should begin stores null, so "[1,,2]" holds 1, null, 2.
			if (x.nextClean() == ',') {
				x.back();
				this.elements.addElement(null);
			} else {
				x.back();
				this.elements.addElement(x.nextValue());
			}
			switch (x.nextClean()) {
			case ',':
			case ';':
				// A separator directly followed by ']' ends the array, which is how a trailing
				// comma is accepted: "[1,]" holds just 1.
				if (x.nextClean() == ']') {
					return;
				}
				x.back();
				break;
			case ']':
				return;
			default:
				throw x.syntaxError("Expected a ',' or ']'");
			}
		}
	}

	/**
	 * Make a string from the contents of this JsonArray. The
	 * <code>separator</code> string is inserted between each element. Warning:
	 * This method assumes that the data structure is acyclical.
	 * 
	 * @param separator
	 *            A string that will be inserted between the elements.
	 * @return a string.
	 * @throws JsonException
	 *             If a value cannot be converted.
	 */
	private String join(String separator) throws JsonException {
		// No separator is written before the first element or after the last.
		int len = this.elements.size();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i += 1) {
			if (i > 0) {
				sb.append(separator);
			}
			Object v = this.elements.elementAt(i);
			sb.append(JsonEncoder.encode(v));
		}
		return sb.toString();
	}

	/**
	 * Make a JSON text of this JsonArray. Warning: This
	 * method assumes that the data structure is acyclical.
	 * 
	 * @return a representation of the array, beginning with
	 *         <code>[</code>&nbsp;<small>(left bracket)</small> and ending
	 *         with <code>]</code>&nbsp;<small>(right bracket)</small>, or
	 *         null if it cannot be built.
	 */
	public String toString() {
		// Any failure while encoding an element becomes a null result rather than an exception.
		try {
			return new StringBuffer().append('[').append(this.join(",")).append(
					']').toString();
		} catch (Exception e) {
			return null;
		}
	}
}
