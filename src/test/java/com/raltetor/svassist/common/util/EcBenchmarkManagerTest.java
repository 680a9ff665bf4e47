/*
 * Checks that benchmark calls on the shared manager write nothing when benchmarking is off, by
 * sending the log sink to an empty temp file and expecting it still empty afterwards.
 */
package com.raltetor.svassist.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.raltetor.svassist.core.log.file.LogFileSink;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class EcBenchmarkManagerTest {

	@Test
	void withoutItsEnvironmentVariableEveryCallIsANoOp() throws Exception {
		Path log = Files.createTempFile("benchmark", ".log");
		EcBenchmarkManager manager = EcBenchmarkManager.getInstance();
		LogFileSink.setLogFile(log.toString());
		try {
			manager.startBenchmark(EcBenchmarkTags.OPEN_FILE_TAG);
			assertFalse(manager.accumulateBenchmark(EcBenchmarkTags.OPEN_FILE_TAG));
			// Ending a tag that was never started must stay silent too.
			manager.endBenchmark(EcBenchmarkTags.BUILD_OP_TAG);
			manager.endAllBenchmarks();
		} finally {
			// Detaching the sink in finally keeps later writes out of this file.
			LogFileSink.setLogFile(null);
		}
		assertEquals("", Files.readString(log));
	}
}
