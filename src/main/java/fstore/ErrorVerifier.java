/*
 * Checks an ErrorLog against expectedCount entries. Every logged entry is printed with its
 * zero-based index, and any entry not in category ERROR or with a code other than 0 throws. The
 * number of logged entries must equal expectedCount.
 */
package fstore;

public class ErrorVerifier {
public void verify(ErrorLog log) {
	ErrorVerifier[] expected = new ErrorVerifier[expectedCount()];
	
	fill(expected);
					
	int foundIndex = -1;
						
	int count = log.lastIndex + 1;
	BaseError[] errors = log.errors;
	char[][] sources = log.sources;
	String[] fileNames = log.fileNames;
	int i = -1;

	while (++i < count) {
		BaseError currentError = errors[i];
		
		log.print(System.out, currentError, i, sources[i], fileNames[i]);

		foundIndex++;

		if (!"ERROR".equals(currentError.category()))
			throw new RuntimeException("Invalid Error Category (" + 
					currentError.category() + ", expected " + 
					 "ERROR" + ")");

		if (currentError.code != 0)
			throw new RuntimeException("Invalid Error Kind (" + 
					currentError.code + ", expected " + 
					0 + ")");
	}

	// foundIndex ends at count - 1, so with the default count of 1 only a log holding exactly one
	// entry passes; an empty log fails too.
	if (foundIndex + 1 != expected.length)
	throw new RuntimeException("Too many declared expected errors");
}

	public void fillAt(Object[] output, int offset) {
		System.arraycopy(new Object[] { this }, 0, output, 0, 1);
	}

	/**
	 * Returns the number of expected errors.
	 */
	public int expectedCount() {return 1;}

	/**
	 * Fills up an array with the expected errors.
	 */
	public void fill(Object[] output) {
		fillAt(output, 0);
	}

}
