/*
 * Starts Inspector3DSTester in a new JVM of the running Java home and reads its merged output and
 * error. The test then checks a zero exit code, a "Loader failed" message exactly when the model
 * file is absent, and a printed timing in milliseconds.
 */
package com.evmelio.loaders3d.urlsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class Inspector3DSTesterTest {

	/**
	 * The program ends with System.exit, so it runs in its own process, as the README starts it.
	 */
	@Test
	public void loadsTheModelOrSaysLoaderFailedAndPrintsTheTime() throws Exception {
		// The file target/classpath must exist beforehand and hold the dependency classpath; trim
		// drops its trailing line break.
		final String classpath = "target/classes" + File.pathSeparator
			+ new String(Files.readAllBytes(Paths.get("target/classpath")), StandardCharsets.UTF_8).trim();
		final Process p = new ProcessBuilder(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", classpath, Inspector3DSTester.class.getName()).redirectErrorStream(true).start();
		// Reading to the end blocks until the process closes its output, so the waitFor after it
		// returns promptly.
		final String printed = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(printed, 0, p.waitFor());
		// The checked path is absolute, at the filesystem root, not relative to the working
		// directory.
		assertEquals(printed, !new File("/com/evmelio/loaders3d/xwing/xwing.3ds").exists(),
			printed.contains("Loader failed"));
		assertTrue(printed, printed.matches("(?s).*Time: \\d+ ms.*"));
	}
}
