package fstore;

/**
 * A JsonTokener reads a JSON text, one character at a time, for the
 * JsonEncoder and JsonArray constructors.
 */
public final class JsonTokener {

	/**
	 * The text being read.
	 */
	private String source;

	/**
	 * The index of the next character to read.
	 */
	private int index;

	/**
	 * Construct a JsonTokener over a string.
	 * 
	 * @param source
	 *            A JSON text.
	 */
	public JsonTokener(String source) {
		this.source = source;
		this.index = 0;
	}

	/**
	 * Step back one character, so that the last character read is read
	 * again.
	 */
	public void back() {
		if (this.index > 0) {
			this.index -= 1;
		}
	}

	/**
	 * Get the next character, or 0 past the end of the text.
	 */
	private char next() {
		if (this.index < this.source.length()) {
			return this.source.charAt(this.index++);
		}
		// Past the end the index still moves, so that back() undoes this read.
		this.index += 1;
		return 0;
	}

	/**
	 * Get the next character that is not white space, or 0 past the end of
	 * the text.
	 */
	public char nextClean() {
		for (;;) {
			char c = this.next();
			if (c == 0 || c > ' ') {
				return c;
			}
		}
	}

	/**
	 * Read a string up to its closing quote, the opening quote being read
	 * already. Backslash escapes are decoded.
	 * 
	 * @throws JsonException
	 *             If the text ends inside the string, or an escape is
	 *             unknown.
	 */
	private String nextString(char quote) throws JsonException {
		StringBuffer sb = new StringBuffer();
		for (;;) {
			char c = this.next();
			if (c == 0 || c == '\n' || c == '\r') {
				throw this.syntaxError("Unterminated string");
			}
			if (c == quote) {
				return sb.toString();
			}
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			c = this.next();
			switch (c) {
			case 'b':
				sb.append('\b');
				break;
			case 't':
				sb.append('\t');
				break;
			case 'n':
				sb.append('\n');
				break;
			case 'f':
				sb.append('\f');
				break;
			case 'r':
				sb.append('\r');
				break;
			case 'u':
				if (this.index + 4 > this.source.length()) {
					throw this.syntaxError("Unterminated escape");
				}
				try {
					sb.append((char) Integer.parseInt(
							this.source.substring(this.index, this.index + 4), 16));
				} catch (NumberFormatException e) {
					throw this.syntaxError("Illegal escape");
				}
				this.index += 4;
				break;
			case '"':
			case '\'':
			case '\\':
			case '/':
				sb.append(c);
				break;
			default:
				throw this.syntaxError("Illegal escape");
			}
		}
	}

	/**
	 * Get the next value: a String, a Number, a Boolean, null, a
	 * JsonEncoder or a JsonArray.
	 * 
	 * @throws JsonException
	 *             If there is a syntax error.
	 */
	public Object nextValue() throws JsonException {
		char c = this.nextClean();
		switch (c) {
		case '"':
		case '\'':
			return this.nextString(c);
		case '{':
			this.back();
			return new JsonEncoder(this);
		case '[':
			this.back();
			return new JsonArray(this);
		}

		// true, false, null or a number: everything up to a delimiter
		int start = this.index - 1;
		while (c > ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
			c = this.next();
		}
		this.back();
		String text = this.source.substring(start, this.index);
		if (text.equals("")) {
			throw this.syntaxError("Missing value");
		}
		if (text.equals("true")) {
			return Boolean.TRUE;
		}
		if (text.equals("false")) {
			return Boolean.FALSE;
		}
		if (text.equals("null")) {
			return null;
		}
		try {
			if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
				return Long.valueOf(text);
			}
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			throw this.syntaxError("Unexpected value [" + text + "]");
		}
	}

	/**
	 * Make a JsonException that tells where the text went wrong.
	 * 
	 * @param message
	 *            The error message.
	 * @return A JsonException to throw.
	 */
	public JsonException syntaxError(String message) {
		return new JsonException(message + " at character " + this.index);
	}
}
