package fstore;

/**
 * Base class of the errors. An error is identified by an index into its
 * message templates and carries the arguments substituted into that template.
 */
public abstract class BaseError extends RuntimeException {
	/**
	 * Error kind id (corresponding to the index into the templates table).
	 */
	public int code;
	/**
	 * The arguments substituted into the message template.
	 */
	public String[] args;
	
	/**
	 * The message of the error, built from its template and arguments.
	 */
	public final String message() {
		// code indexes templates(), and an out-of-range code gives "--error--".
		return format(code, args, templates());
	}
	
	public abstract String[] templates();

	public boolean isError(){
		return true;
	}
	
	public boolean isWarning(){	
		return false;
	}
	
	/**
	 * "WARNING" when isWarning() holds, otherwise "ERROR".
	 */
	public final String category() {
		return isWarning() ? "WARNING" : "ERROR";
    }
    
    /**
     * Replaces each "\n" placeholder of the template with the matching
     * argument ("??" if missing) and prefixes the result with "[M<index>] - ".
     */
    private static String format(int index, String[] args, String[] templates) {       
		
    	char[] pattern;
        
		try {
			pattern = templates[index].toCharArray();
		} catch (ArrayIndexOutOfBoundsException e) {
			return "--error--";
		}
        int length = pattern.length;

        int i = 0;
        while (i < length) {
        	
            if (pattern[i] == '\\') {
            	
            	char[] output;
            	int output_length;
            	
                int argId;
                try {
                    // Only the single digit after the backslash is read, so arguments 0 to 9 can
                    // be referenced. A non-digit maps to 999999, which gives "??" for any shorter
                    // args array.
                    argId = Integer.parseInt(
                                new String(new char[] {pattern[i + 1]}));
                } catch (NumberFormatException e) {
                    argId = 999999;
                }
				try {
					output = args[argId].toCharArray();
				} catch (ArrayIndexOutOfBoundsException e) {
					output = new char[] {'?', '?'};		
				}
				output_length = output.length;
                
				// The two-character placeholder is replaced by the argument, so "Error: [\0]" with
				// {"x"} becomes "Error: [x]".
				char[] res = new char[length - 2 + output_length];
                                
                System.arraycopy(pattern, 0, res, 0, i);
                System.arraycopy(output, 0, res, i, output_length);
                System.arraycopy(
                        pattern, i + 2, res, i + output_length,
                        res.length - i - output_length);
                length += output_length - 2;
                // Scanning resumes after the inserted text, so backslashes inside arguments are
                // not expanded.
                i += output_length;
                pattern = res;
                continue;
            }
            i++;
        }
        
        // With code 2 the full result is "[M2] - Error: [x]".
		return "[M" + index + "] - " + new String(pattern);
    }

}
