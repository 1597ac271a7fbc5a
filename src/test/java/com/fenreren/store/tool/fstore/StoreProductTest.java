/*
 * Runs StoreProduct against the in-memory server that StoreFixture starts, and checks three things
 * after each run: the INFO lines printed on standard output, the messages left in the product's
 * reporter, and the applications the server has stored. Publishing, deleting, parameter errors,
 * unknown commands, connection failures and verbose output are each covered by one test.
 */
package com.fenreren.store.tool.fstore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The command-line jobs against the store server stand-in, run as FStoreBatch runs them: the
 * options parsed from the args, execute, then the reporter read.
 */
class StoreProductTest extends StoreFixture {

	private StoreProduct product;

	/**
	 * Builds a new StoreProduct on every call, so reporter messages from an earlier run in the
	 * same test never carry over; returns what execute printed.
	 */
	private String run(String... args) {
		product = new StoreProduct();
		product.getOptions().parseArgs(args);
		return output(product::execute);
	}

	private String publish(String... more) {
		String[] args = { "-port", port(), "-cmd", "publish", "-name", "App", "-version", "1.0",
				"-description", "An app", "-osgi", "false", "-icon", file("i1.png") + "," + file("i2.png"),
				"-jar", file("app.jar"), "-properties", file("app.properties") };
		// Extra options go after the base ones, so a repeated option such as -version appears
		// twice; the verbose test expects the later value to win.
		String[] all = Arrays.copyOf(args, args.length + more.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		return run(all);
	}

	@Test
	void publishSendsEveryFileByteForByte() throws Exception {
		assertTrue(publish().contains("INFO: Publish Application App--1.0 SUCCESS\n"));
		assertFalse(product.getReporter().hasError());
		Map parts = application("App--1.0");
		// Pairs of server part name and source file, read two at a time: icons become icon0 and
		// icon1 in the order given to -icon, and the jar becomes jar0.
		String[] files = { "icon0", "i1.png", "icon1", "i2.png", "jar0", "app.jar", "properties", "app.properties" };
		for (int i = 0; i < files.length; i += 2)
			assertArrayEquals(Files.readAllBytes(dir.resolve(files[i + 1])), (byte[]) parts.get(files[i]), files[i]);
		assertEquals("An app", new String((byte[]) parts.get("description")));
	}

	@Test
	void publishingTheSameApplicationAgainIsRefused() {
		publish();
		// Both runs use the key App--1.0; the server refuses the second with 409, and that
		// answer's message is kept under M2.
		assertTrue(publish().contains("INFO: Publish Application App--1.0 FAIL\n"));
		assertEquals(List.of("[M2] - Error: [Application [App--1.0] already exists]"),
				messages(product.getReporter()));
	}

	@Test
	void deleteRemovesEveryApplicationThenFindsNone() {
		publish();
		assertTrue(run("-port", port(), "-cmd", "delete").contains("INFO: Delete Applications SUCCESS\n"));
		assertTrue(server.getApplications().isEmpty());
		// With nothing stored the server answers 404, which is reported as an M2 error.
		run("-port", port(), "-cmd", "delete");
		assertEquals(List.of("[M2] - Error: [No application stored]"), messages(product.getReporter()));
	}

	@Test
	void parameterErrorsStayReportedAndNothingIsSent() {
		// Only the missing version is reported, and the next publish shows that every unreadable
		// file is listed, not just the first one.
		run("-port", port(), "-cmd", "publish", "-name", "App");
		assertEquals(List.of("[M7] - Missing application's attribute [version]."), messages(product.getReporter()));
		publish("-icon", "none.png," + file("i1.png"), "-properties", "none.properties");
		assertEquals(List.of("[M8] - The file [none.png] could not be loaded.",
				"[M8] - The file [none.properties] could not be loaded."), messages(product.getReporter()));
		// No request reaches the server when parameter errors were reported.
		assertTrue(server.getApplications().isEmpty());
	}

	@Test
	void aMissingOrUnknownCommandIsNotFound() {
		// Leaving out -cmd gives the same error as a misspelled command.
		run("-port", port());
		assertEquals(List.of("[M6] - Command not found."), messages(product.getReporter()));
		run("-port", port(), "-cmd", "publsh");
		assertEquals(List.of("[M6] - Command not found."), messages(product.getReporter()));
	}

	@Test
	void noServerIsAConnectErrorAndABadPortAnInternalOne() {
		// The port is read before stop, because the test needs the number of the port that no
		// longer answers.
		String port = port();
		server.stop();
		run("-port", port, "-cmd", "delete");
		assertEquals(List.of("[M1] - Cannot connect to server: host [localhost] port [" + port + "]."),
				messages(product.getReporter()));
		// 99999 is above the highest TCP port (65535), so the failure escapes execute as an
		// exception instead of being reported.
		assertThrows(RuntimeException.class, () -> run("-port", "99999", "-cmd", "delete"));
	}

	@Test
	void verbosePrintsParametersFieldsAndAttachments() {
		String quiet = publish();
		assertTrue(quiet.contains("INFO: Publish Application App--1.0\n"));
		// Without -verbose the parameters are not printed.
		assertFalse(quiet.contains("INFO: Name"));
		String verbose = publish("-verbose", "-version", "2.0");
		assertTrue(verbose.contains("INFO: Name App\n"), verbose);
		assertTrue(verbose.contains("INFO: Field version 2.0\n"), verbose);
		assertTrue(verbose.contains("INFO: Attach jar0 app.jar\n"), verbose);
	}
}
