/*
 * Error with two system templates; withCode always sets code 0 and the argument "-1", so message()
 * gives "[M0] - Internal limits reached (-1)."
 */
package fstore;

public final class SystemError extends BaseError {

	/**
	 * The errors templates for the system messages
	 */
private static String[] messages = { 
    "Internal limits reached (\\0).",
    "Unsupported feature (\\0)."
};

final public SystemError withCode(int code) {
	this.code = 0; 
	this.args = new String[] {"-1"};
	return this;
}

@Override
public final String[] templates() {
    return messages;
}

}
