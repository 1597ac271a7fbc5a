package com.fenreren.store.tool.fstore;

import fstore.ErrorLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import storeserver.StoreServer;

/**
 * Starts the store server stand-in on a free port for each test, and writes an application's
 * files: icons i1.png and i2.png, app.jar and app.properties.
 */
public abstract class StoreFixture {

	@TempDir
	protected Path dir;
	protected StoreServer server;

	@BeforeEach
	void startServer() throws IOException {
		server = new StoreServer(0);
		Random random = new Random(7);
		int[] sizes = { 3000, 10000, 70000, 12 };
		String[] names = { "i1.png", "i2.png", "app.jar", "app.properties" };
		for (int i = 0; i < names.length; i++) {
			byte[] data = new byte[sizes[i]];
			random.nextBytes(data);
			Files.write(dir.resolve(names[i]), data);
		}
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	protected String file(String name) {
		return dir.resolve(name).toString();
	}

	protected String port() {
		return String.valueOf(server.getPort());
	}

	protected Map application(String key) {
		return (Map) server.getApplications().get(key);
	}

	/**
	 * The messages of the entries left in the log.
	 */
	protected static List messages(ErrorLog log) {
		List messages = new ArrayList();
		for (int i = 0; i <= log.lastIndex; i++)
			messages.add(log.errors[i].message());
		return messages;
	}

	/**
	 * What the action prints on standard output.
	 */
	protected static String output(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}
}
