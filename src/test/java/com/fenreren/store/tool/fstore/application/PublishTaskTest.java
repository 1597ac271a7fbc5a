/*
 * Drives PublishTask the way Ant would, against the fixture's server. The tests check that
 * reported errors end the build with a BuildException, that the verbose level and the sanity check
 * change what is printed, and that an attached ErrorVerifier changes which outcomes pass.
 */
package com.fenreren.store.tool.fstore.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenreren.store.tool.fstore.StoreFixture;

import fstore.ErrorVerifier;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;

/**
 * The Ant task against the store server stand-in, configured as Ant does it: a project, the
 * attribute setters, then execute.
 */
class PublishTaskTest extends StoreFixture {

	/**
	 * A task that names the application and nothing more.
	 */
	private PublishTask named(String name) {
		PublishTask task = new PublishTask();
		// Each task gets its own Project before any setter or execute runs.
		task.setProject(new Project());
		task.setServerHost("localhost");
		task.setServerPort(port());
		task.setApplicationName(name);
		return task;
	}

	/**
	 * Adds every attribute a publish needs on top of the name that named sets.
	 */
	private PublishTask task(String name) {
		PublishTask task = named(name);
		task.setApplicationVersion("1.0");
		task.setApplicationDescription("An app");
		task.setApplicationOSGi("false");
		task.setApplicationIcons(file("i1.png") + "," + file("i2.png"));
		task.setApplicationJar(file("app.jar"));
		task.setApplicationPropertiesFile(file("app.properties"));
		return task;
	}

	private static PublishTask verified(PublishTask task) {
		// A fresh ErrorVerifier per task; the last test shows it compares the kind and number of
		// errors reported.
		task.addConfiguredErrorTaskContainer(new ErrorVerifier());
		return task;
	}

	@Test
	void publishStoresTheApplication() {
		assertTrue(output(task("App")::execute).contains("INFO: Publish Application App--1.0 SUCCESS\n"));
		assertNotNull(application("App--1.0"));
	}

	@Test
	void reportedErrorsFailTheBuild() {
		PublishTask missing = named("App");
		String out = output(() -> assertEquals("Terminated with errors",
				assertThrows(BuildException.class, missing::execute).getMessage()));
		// The reporter's message is printed before the BuildException is thrown, so it appears in
		// the captured output.
		assertTrue(out.contains("[M7] - Missing application's attribute [version]."), out);

		output(task("App")::execute);
		// A new task with the same name and version hits the server's duplicate refusal.
		out = output(() -> assertThrows(BuildException.class, task("App")::execute));
		assertTrue(out.contains("[M2] - Error: [Application [App--1.0] already exists]"), out);
	}

	@Test
	void verboseLevelAndSanityCheckTakeEffect() {
		PublishTask task = task("App");
		// Level 1 prints the parameters, as -verbose does for the command line.
		task.setVerboseLevel(1);
		assertTrue(output(task::execute).contains("INFO: Name App\n"));

		PublishTask internal = task("Other");
		internal.setServerPort("99999");
		internal.setSanityCheck(true);
		PrintStream err = System.err;
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		// With the sanity check on, the out-of-range port's stack trace goes to standard error,
		// which is captured here and restored in finally so later tests keep the real stream.
		System.setErr(new PrintStream(trace, true));
		try {
			output(() -> assertThrows(BuildException.class, internal::execute));
		} finally {
			System.setErr(err);
		}
		assertTrue(trace.toString().contains("port out of range:99999"), trace.toString());
	}

	@Test
	void errorVerifierPassesExactlyOneInternalError() {
		PublishTask internal = verified(task("App"));
		internal.setServerPort("99999");
		// The verifier expects one internal error (kind 0), so this execute returns without
		// throwing.
		output(internal::execute);

		PublishTask missing = verified(named("App"));
		// A missing attribute reports kind 7 where 0 was expected.
		assertEquals("Invalid Error Kind (7, expected 0)",
				assertThrows(RuntimeException.class, () -> output(missing::execute)).getMessage());

		assertEquals("Too many declared expected errors",
				assertThrows(RuntimeException.class, () -> output(verified(task("App"))::execute)).getMessage());
		assertFalse(server.getApplications().isEmpty());
	}
}
