/*
 * Error whose templates come from ErrorMessages; each factory method sets code and args on this
 * same instance and returns it, so a later call overwrites an earlier one. Example:
 * connectFailed("h", "80").message() gives "[M1] - Cannot connect to server: host [h] port [80]."
 */
package fstore;

public final class ErrorFactory extends BaseError {

	@Override
	public final String[] templates() {
		return ErrorMessages.messages;
	}
	
	@Override
	public final boolean isError() {
		return true;
	}

	@Override
	public final boolean isWarning() {
		return false;
	}
	
	public final BaseError connectFailed(String host, String port) {
		this.code = 1;
		this.args = new String[] {host, port}; return this;
	}
	
	public final BaseError errorMessage(String message) {
		this.code = 2;
		this.args = new String[] {message}; return this;
	}
	
	public final BaseError rawError(String message) {
		this.code = 4;
		this.args = new String[] {message}; return this;
	}
	
	public final BaseError commandNotFound() {
		this.code = 6;
		this.args = new String[0]; return this;
	}
	
	public final BaseError missingAttribute(String attributeName) {
		this.code = 7;
		this.args = new String[] {attributeName}; return this;
	}
}
