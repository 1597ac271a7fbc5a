/*
 * Message templates indexed by error code. \0 and \1 are placeholders that BaseError.format
 * replaces with args[0] and args[1]. Slot 0 and slots 9 to 99 stay null.
 */
package fstore;

public final class ErrorMessages {
	public static String[] messages = new String[100];
    static {
        messages[1] = "Cannot connect to server: host [\\0] port [\\1].";
        messages[2] = "Error: [\\0]";
        messages[3] = "Error Code: [\\0] \nError Message: [\\1]";
        messages[4] = "[\\0]";
        messages[5] = "Cannot parse json object [\\0].";
        messages[6] = "Command not found.";
        messages[7] = "Missing application's attribute [\\0].";
        messages[8] = "The file [\\0] could not be loaded.";

    }
}
