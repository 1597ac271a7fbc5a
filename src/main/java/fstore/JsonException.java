package fstore;

/**
 * The JsonException is thrown by the JSON classes when things are amiss.
 */
public final class JsonException extends Exception {
	/**
	 * The cause of the exception.
	 */
	private Throwable cause;

	/**
	 * Constructs a JsonException with an explanatory message.
	 *
	 * @param message
	 *            Detail about the reason for the exception.
	 */
	public JsonException(String message) {
		super(message);
	}
	
	/**
	 * Constructs a new {@code JsonException} with the specified cause.
	 */
	public JsonException(final Throwable cause) {
	    // cause must be non-null because its message is read here. It is kept in a field and
	    // returned by getCause.
	    super(cause.getMessage());
	    this.cause = cause;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Throwable getCause() {
	    // Null for exceptions built from a message.
	    return cause;
	}	
}
