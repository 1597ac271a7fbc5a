package fstore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class FileAttachment extends Attachment {
	private InputStream is;
	private File file;
	public FileAttachment(String file, String contentType) {
		super(contentType);
		this.file = new File(file);
	}
	
	@Override
	public final InputStream open() throws FileNotFoundException {
		// Each call replaces the stored stream. close closes only the most recent one and needs
		// open to have been called first.
		this.is = new FileInputStream(this.file); 
		return this.is;
	}
	
	@Override
	public final String fileName() {
		// Only the last path element is sent as the filename.
		return this.file.getName();
	}
	
	@Override
	public final void close() throws IOException {
		is.close();
	}
}
