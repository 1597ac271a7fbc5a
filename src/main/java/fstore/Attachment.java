/*
 * Base for uploadable content with a content type: subclasses supply open and close. canOpen tests
 * availability by opening and closing once, and any IOException makes it false. fileName defaults
 * to null.
 */
package fstore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class Attachment {
	private String contentType;
	
	public Attachment(String contentType) {
		this.contentType = contentType;
	}
	
	public String fileName() {
		return null;
	}
	
	public final String getContentType() {
		return this.contentType;
	}
	
	public abstract void close() throws IOException;
	public abstract InputStream open() throws FileNotFoundException;
	
	public final boolean canOpen() {
		try {
			this.open().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
