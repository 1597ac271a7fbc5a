/*
 * Issues a DELETE to the URL built by HttpRequest and asks for a JSON response; the connection is
 * opened by the first getResponseCode or getErrorStream call.
 */
package fstore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DeleteRequest extends HttpRequest {
	
	public DeleteRequest(String host, String port, String path) {
		super(host, port, path);
	}
	
	@Override
	protected final HttpURLConnection connect() throws IOException {
		URL url = new URL(this.url);
		HttpURLConnection conn = (HttpURLConnection )url.openConnection();  
		conn.setRequestMethod("DELETE");
		conn.setRequestProperty("Accept", "application/json");  
		return conn;
	}
}
