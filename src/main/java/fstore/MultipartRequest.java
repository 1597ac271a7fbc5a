/*
 * Sends a multipart/form-data POST. attach and addField collect named attachments and string
 * fields and log each through the listener, which must be set beforehand. connect, called lazily
 * by HttpRequest, opens the connection and writes the body: fields first, then attachments. Each
 * part is preceded by a CRLF and followed by a CRLF, "--" and the boundary. Parts follow HashMap
 * iteration order, not call order, and a repeated name replaces the earlier value.
 */
package fstore;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MultipartRequest extends HttpRequest {
	
	private Map fields = new HashMap();
	private Map attachments = new HashMap();
	
	public MultipartRequest(String host, String port, String path) {
		super(host, port, path);
	}
	
	public final void attach(String name, Attachment value) {
		listener.log(1, "Attach " + name + " " + value.fileName());
		this.attachments.put(name, value);
	}
	
	public final void addField(String name, String value) {
		listener.log(1, "Field " + name + " " + value);
		this.fields.put(name, value);
	}
	
	
	
	@Override
	protected final HttpURLConnection connect() throws IOException {
		URL url = new URL(this.url);
		HttpURLConnection conn = (HttpURLConnection )url.openConnection();  
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        
        // write the multipart body
		if (fields.size() > 0 || attachments.size() > 0) {
			// The same boundary literal appears in writeFields and writeAttachments; all three
			// must match the header value, or the parts cannot be split.
			String boundary = "***Wd882491f4f2eW**";
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write("--".getBytes());
			out.write(boundary.getBytes());
			
			if (fields.size() > 0) writeFields(out);
			if (attachments.size() > 0) writeAttachments(out);
			
			// write closing marker
			out.write("--".getBytes());
			out.write("\r\n".getBytes());
		}
        
        return conn;
    }

    /**
     * Each part's Content-Type is the attachment's getContentType(), and text is encoded in the
     * platform default charset. The stream is copied in 4096-byte chunks and then closed with close.
     */
    private void writeAttachments(OutputStream out) throws IOException {
		for (Iterator keys = this.attachments.keySet().iterator(); keys.hasNext();) {
			out.write("\r\n".getBytes());
			final String key = (String)keys.next();
			final Attachment value = (Attachment)attachments.get(key);
			out.write("Content-Disposition: form-data; name=\"".getBytes());
			out.write(key.getBytes());
			out.write("\"; filename=\"".getBytes());
			out.write(value.fileName().getBytes());
			out.write("\"".getBytes());
			out.write("\r\n".getBytes());
			out.write("Content-Type: ".getBytes());
			out.write(value.getContentType().getBytes());
			out.write("\r\n".getBytes());
			out.write("\r\n".getBytes());
			// write the actual property value
			InputStream is = value.open();
			try {
				byte[] buffer = new byte[4096];
				// The copy ends when read returns 0 or -1; the finally block closes the attachment
				// even when writing fails.
				int bytesRead = is.read(buffer, 0, buffer.length);
				while (bytesRead > 0) {
					out.write(buffer, 0, bytesRead);
					bytesRead = is.read(buffer, 0, buffer.length);
				}
			} finally {
				value.close();
			}
			
			// write separator
			out.write("\r\n".getBytes());
			out.write("--".getBytes());
			String boundary = "***Wd882491f4f2eW**";
			out.write(boundary.getBytes());
		}
	}

	/**
	 * Writes each field as a part with only a Content-Disposition header, a blank line and the
	 * value in the platform default charset.
	 */
	private void writeFields(OutputStream out) throws IOException {
		for (Iterator keys = this.fields.keySet().iterator(); keys.hasNext();) {
			out.write("\r\n".getBytes());
			final String key = (String)keys.next();
			final String value = (String)fields.get(key);
			out.write("Content-Disposition: form-data; name=\"".getBytes());
			out.write(key.getBytes());
			out.write("\"".getBytes());
			out.write("\r\n".getBytes());
			out.write("\r\n".getBytes());
			// write the actual property value
			out.write(value.getBytes());
			out.write("\r\n".getBytes());
			// write separator
			out.write("--".getBytes());
			String boundary = "***Wd882491f4f2eW**";
			out.write(boundary.getBytes());
		}
	}
}
