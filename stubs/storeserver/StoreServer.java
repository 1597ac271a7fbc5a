/*
 * Stand-in for the application store server, which can't be had: a small working replacement
 * that keeps the published applications in memory. It listens on localhost only.
 *
 * Start by hand: java stubs/storeserver/StoreServer.java [port]   (default 4000)
 *
 * POST   /api/applications  multipart/form-data: fields name, version, osgi, description; files
 *                           icon0, icon1, ..., properties, jar0, jar1, ... 201 when stored, 400
 *                           for a missing field, 409 when name and version are already stored.
 * DELETE /api/applications  removes every application: 200, or 404 with none stored.
 * Every error answer has the JSON body {"message": "..."}.
 */
package storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class StoreServer {

	private static final String[] FIELDS = { "name", "version", "osgi", "description" };

	/**
	 * "name--version" to the application's parts, each part name to its bytes.
	 */
	private final Map applications = new LinkedHashMap();
	private final HttpServer server;

	/**
	 * Starts listening on localhost; port 0 takes a free port.
	 */
	public StoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/applications", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		StoreServer store = new StoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 4000);
		System.out.println("Store server listening on localhost:" + store.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The stored applications: "name--version" to (part name to bytes).
	 */
	public synchronized Map getApplications() {
		return new LinkedHashMap(applications);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String method = exchange.getRequestMethod();
			if (method.equals("POST"))
				publish(exchange);
			else if (method.equals("DELETE"))
				delete(exchange);
			else
				answer(exchange, 405, "Method " + method + " not allowed");
		} finally {
			exchange.close();
		}
	}

	private void publish(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0 || !type.startsWith("multipart/form-data")) {
			answer(exchange, 400, "Expected multipart/form-data with a boundary");
			return;
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		Map parts = new LinkedHashMap();
		Map fileNames = new HashMap();
		if (!parse(body, type.substring(at + 9).trim(), parts, fileNames)) {
			answer(exchange, 400, "Malformed multipart body");
			return;
		}
		for (int i = 0; i < FIELDS.length; i++)
			if (!parts.containsKey(FIELDS[i])) {
				answer(exchange, 400, "Missing field [" + FIELDS[i] + "]");
				return;
			}
		String key = text(parts, "name") + "--" + text(parts, "version");
		if (applications.containsKey(key)) {
			answer(exchange, 409, "Application [" + key + "] already exists");
			return;
		}
		applications.put(key, parts);
		System.out.println("Stored " + key);
		for (Object name : parts.keySet()) {
			Object fileName = fileNames.get(name);
			System.out.println("  " + name + " " + (fileName == null ? "-" : fileName) + " "
					+ ((byte[]) parts.get(name)).length + " bytes");
		}
		exchange.sendResponseHeaders(201, -1);
	}

	private void delete(HttpExchange exchange) throws IOException {
		if (applications.isEmpty()) {
			answer(exchange, 404, "No application stored");
			return;
		}
		System.out.println("Deleted " + applications.size() + " application(s)");
		applications.clear();
		exchange.sendResponseHeaders(200, -1);
	}

	/**
	 * Splits a multipart body into its parts: each part name to its content, and to its file name
	 * where the part has one. False when the body is not well formed.
	 */
	private static boolean parse(byte[] body, String boundary, Map parts, Map fileNames) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0)
			return false;
		pos += delimiter.length;
		while (!startsWith(body, pos, "--")) {
			if (!startsWith(body, pos, "\r\n"))
				return false;
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int end = headersEnd < 0 ? -1 : indexOf(body, nextDelimiter, headersEnd + 4);
			if (end < 0)
				return false;
			String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
			String name = parameter(headers, "name");
			if (name == null)
				return false;
			parts.put(name, Arrays.copyOfRange(body, headersEnd + 4, end));
			String fileName = parameter(headers, "filename");
			if (fileName != null)
				fileNames.put(name, fileName);
			pos = end + nextDelimiter.length;
		}
		return true;
	}

	/**
	 * The quoted value of a Content-Disposition parameter, or null.
	 */
	private static String parameter(String headers, String name) {
		int at = headers.indexOf("; " + name + "=\"");
		if (at < 0)
			return null;
		int start = at + name.length() + 4;
		int end = headers.indexOf('"', start);
		return end < 0 ? null : headers.substring(start, end);
	}

	private static boolean startsWith(byte[] data, int pos, String prefix) {
		byte[] bytes = prefix.getBytes(StandardCharsets.ISO_8859_1);
		return pos + bytes.length <= data.length
				&& Arrays.equals(data, pos, pos + bytes.length, bytes, 0, bytes.length);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i + pattern.length <= data.length; i++)
			if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length))
				return i;
		return -1;
	}

	private static String text(Map parts, String name) {
		return new String((byte[]) parts.get(name), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int code, String message) throws IOException {
		byte[] body = ("{\"message\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
