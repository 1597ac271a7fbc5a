package fstore;

import com.fenreren.store.tool.fstore.ProgressListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class HttpRequest {
	protected String url;
	protected ProgressListener listener;
	private HttpURLConnection conn;
	
	public HttpRequest(String host, String port, String path) {
		this.url = "http://" + host + ':' + port + path;
	}
	
	public final void setListener(ProgressListener listener) {
		this.listener = listener;
	}
	
	protected abstract HttpURLConnection connect() throws IOException;
	
	/**
	 * connect() runs only once, and later calls reuse that connection. Any request body is
	 * therefore fixed at the first response query.
	 */
	private void ensureConnected() throws IOException {
		if (this.conn == null) this.conn = this.connect();
	}
	
	public final int getResponseCode() throws IOException {
		this.ensureConnected();
		return this.conn.getResponseCode();
	}
	
	public final InputStream getErrorStream() throws IOException {
		this.ensureConnected();
		return this.conn.getErrorStream();
	}
}
