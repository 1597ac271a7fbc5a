/*
 * Collects errors in parallel arrays, where entry i of errors, sources and fileNames belong
 * together, and counts warnings and errors as they arrive. printAll and print render each entry as
 * a numbered header, the message and a source excerpt. excerpt finds the line around an offset
 * from separator positions that lineOffsets computes once per char array and caches by identity in
 * lineCache. printAll empties the log by resetting lastIndex, while hasError only reads it.
 * ErrorVerifier reads the public arrays directly, so they must stay in step.
 */
package fstore;

import com.fenreren.product.IntSearch;
import java.io.PrintStream;

/**
 * This class is basically a keeper of errors. It is used
 * to store all the intermediate errors. These can later on
 * be retrieved and compared against the associated expected errors. 
 *
 */
public final class ErrorLog {

    /**
     * Keyed by the source char[] itself, so a different array with equal content gets its own
     * entry.
     */
    private final IdentityMap lineCache = new IdentityMap();
    public BaseError[] errors = new BaseError[10];
    public char[][] sources = new char[10][];
    public String[] fileNames = new String[10];
    /**
     * -1 means empty; the number of stored entries is lastIndex + 1.
     */
    public int lastIndex = -1;
    
    

 	private int errorCount = 0;
	private int warningCount = 0;

    final public void add(BaseError error) {
        try {
            // The pre-increment happens before the failing store, so when the array is full
            // lastIndex already points one past the old end. The catch grows all three arrays to
            // lastIndex + 100 and stores there: with 10 slots, the eleventh add grows them to 110.
            errors[++lastIndex] = error;
        } catch (ArrayIndexOutOfBoundsException e) {
            System.arraycopy(
                    errors, 0, errors = new BaseError[lastIndex + 100], 0,
                    lastIndex);
            System.arraycopy(sources, 0, sources =
                    new char[errors.length][], 0, lastIndex);
            System.arraycopy(fileNames, 0, fileNames =
                    new String[errors.length], 0, lastIndex);

            errors[lastIndex] = error;
        }

 		// add records no source or file name, so print gets null for both on these entries.
 		this.sources[this.lastIndex] = null;
		this.fileNames[this.lastIndex] = null;
          
		if (error.isWarning())
			this.warningCount++;
		else
			this.errorCount++;
    }

	public final void print(PrintStream out, BaseError error, int index, char[] source, String fileName) {
		out.println(index + " : " + error.category() + " :");		
		
		out.println(error.message());
		// print passes -1 for both offsets, so excerpt returns "(in fileName)" when source is null
		// and a name is set, and an empty string otherwise.
		out.println(excerpt(-1, -1, source, fileName));
    }
	
	/**
	 * start and end are offsets in source; the result is a "(line n of file)" header, that line's
	 * text and a marker row beneath it.
	 */
	private String excerpt(int start, int end, char[] source, String fileName) {
        if (end < start)
            end = start;

        if (source == null) {
            if (fileName == null)
				return "";
            else
				return "(in " + fileName + ")";
        }
        if (start < 0) {
			return "";
        }

		int lineCount = 0;

        try {
            int[] lines;
            int found;
            int lineStart;
            int lineEnd;
            char[] target;

            // get the bounds of the line
            int length = (lines = lineOffsets(source)).length;
            if ((lineCount = (length == 0 ? 0 : ((found =
                    IntSearch.search(lines, 0, length - 1, start)) == -2 ? 0 :
                    found == -1 ? length : found + 1)) - 1) == -1) {
                lineStart = start;
                if (length == 0) {
                	target = source;
                	lineEnd = end;
                } else {
                	int firstSeparator = lines[0];
                	// The first line is copied up to, but not including, the first separator, and
                	// lineEnd is clamped inside it.
                	System.arraycopy(source, 0, target = new char[firstSeparator], 0, firstSeparator);
                	lineEnd = end >= firstSeparator ? firstSeparator - 1 : end;
                }
            } else {
            	// Offsets are rebased to the line start: for lineCount 0 and lines [3, 6], offset
            	// is 4, start 5 becomes column 1 and the copied line is source[4..5].
            	int offset = lines[lineCount] + 1;
            	lineStart = start - offset;
            	if (lineCount == length - 1) {
            		lineEnd = end - offset;
            		int size = source.length - lines[length - 1] - 1;
            		System.arraycopy(source, lines[length - 1] + 1, target = new char[size], 0, size);
            	} else {
            		int nextSeparator = lines[lineCount + 1];
            		lineEnd = (end >= nextSeparator ? nextSeparator - 1 : end) - offset;
            		int size = nextSeparator - offset;
            		System.arraycopy(source, offset, target = new char[size], 0, size);
            	}
            }

            // drop a trailing carriage return
            if (target.length > 0
                    && target[target.length - 1] == '\r') {
            	// For CRLF the separator is the '\n', so the copied text still ends in '\r'; it is
            	// cut off, and lineEnd is pulled back if it pointed at it.
            	int oldLength = target.length;
            	System.arraycopy(target, 0, target = new char[target.length - 1], 0,
                        target.length);
                if (lineEnd == oldLength - 1)
                	lineEnd--;
            }
               
            // print arrows under the source code
            char[] arrows = new char[lineEnd + 1];

            int i = lineEnd + 1;

            // '^' marks columns lineStart to lineEnd and spaces fill the columns before; tabs are
            // copied so the row lines up with the text.
            while (--i >= lineStart) {
                if (target[i] == '\t')
                	arrows[i] = '\t';
                else
                	arrows[i] = '^';
            }
            int j = lineStart;
            while (--j >= 0)
                if (target[j] == '\t')
                	arrows[j] = '\t';
                else
                	arrows[j] = ' ';
			return "(line " + (lineCount + 2) + " of " + fileName + ")\n" + new String(target) + "\n"
					+ new String(arrows);
        } catch (ArrayIndexOutOfBoundsException e) {
			// Any offset outside the arrays lands here, giving only the header and a dotted line.
			return "(line " + (lineCount + 2) + " of " + fileName + ")\n..........";
        }
    }
	
	/**
	 * Returns the positions of line separators in chars, recording a CRLF pair once, at its '\n';
	 * "ab\r\ncd\n" gives [3, 6]. The first buffer holds length / 10 entries, so short texts start
	 * with no capacity. The pre-increment moves count before the failing store, and the catch
	 * grows the buffer to count + 500 and stores at count.
	 */
	private int[] lineOffsets(char[] chars) {
		int[] result;

		if ((result = (int[]) lineCache.get(chars)) != null)
			return result;

		int length;
		int[] lineSeps = new int[(length = chars.length) / 10];
		int count = -1;
		int pos = -1;
		int lastCR = -2;

		while (++pos < length)
			switch (chars[pos]) {
			case '\r' :
				// remember the position of the last carriage return
				lastCR = pos;

				try {
					lineSeps[++count] = pos;
				} catch (ArrayIndexOutOfBoundsException e) {
					System.arraycopy(
						lineSeps, 0, lineSeps = new int[count + 500], 0, count);
					lineSeps[count] = pos;
				}

				break;

			case '\n' :
				if (lastCR == pos - 1)
					// don't add a line sep -> would add twice the same line offset
					lineSeps[count] = pos;
				else
					try {
						lineSeps[++count] = pos;
					} catch (ArrayIndexOutOfBoundsException e) {
						System.arraycopy(
							lineSeps, 0, lineSeps = new int[count + 500], 0,
							count);
						lineSeps[count] = pos;
					}

				break;
			}

		// Trims to count + 1 entries; with no separators the result is empty.
		System.arraycopy(lineSeps, 0, result = new int[count + 1], 0, count + 1);
		lineCache.put(chars, result);

		return result;
	}

    final public boolean printAll() {
        PrintStream out = System.out;

        // Returns false without printing when empty; otherwise prints every entry, numbered from
        // 1, and returns true if any isError.
        if (lastIndex == -1)
            return false;

		int count = 0;
		boolean error = false;

        for (int i = 0; i <= lastIndex; i++) {
			this.print(out, errors[i], ++count, sources[i], fileNames[i]);
			error |= errors[i].isError();
        }

		// Only lastIndex is reset; the arrays keep their contents, and errorCount and warningCount
		// are unchanged.
		lastIndex = -1;
		
	    return error;
    }

    public final boolean hasError() {
        // Checks from the newest entry back and stops at the first error.
        int i = lastIndex + 1;
        
        while (--i >= 0)
            if (errors[i].isError())
                return true;

        return false;
    }

}
