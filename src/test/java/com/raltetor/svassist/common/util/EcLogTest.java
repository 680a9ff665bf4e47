/*
 * Checks that EcLog sends lines both to the file set through EcCommandLineOptions, with an
 * upper-case level prefix, and to the console without one: notes to standard output, errors and
 * exceptions to standard error.
 */
package com.raltetor.svassist.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class EcLogTest {

	@Test
	void linesReachTheConsoleAndTheLogFileWithTheirLevel() throws Exception {
		Path log = Files.createTempFile("ec", ".log");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		// Autoflushing capture streams replace the console, and finally restores the real ones
		// even if logging throws.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			EcCommandLineOptions.setLogFile(log.toString());
			EcLog.debug("a debug line");
			EcLog.note("a note");
			EcLog.error("an error");
			EcLog.exception("an exception", new IOException("disk"));
			// With no log file set, the next note reaches only standard output.
			EcCommandLineOptions.setLogFile(null);
			EcLog.note("after the file");
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		assertEquals(List.of("DEBUG a debug line", "NOTE a note", "ERROR an error",
				"EXCEPTION an exception java.io.IOException: disk"), Files.readAllLines(log));
		assertEquals(String.format("a note%nafter the file%n"), out.toString());
		// The file holds the exception on one line, but standard error splits it and may print
		// more, hence startsWith.
		assertTrue(err.toString().startsWith(String.format("an error%nan exception%njava.io.IOException: disk")));
		// Debug lines reached neither console stream here.
		assertFalse(err.toString().contains("debug"));
	}
}
