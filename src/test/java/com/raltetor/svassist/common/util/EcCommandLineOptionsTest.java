/*
 * Checks that init keeps the exact array it was given, and that these arguments leave every option
 * at its default.
 */
package com.raltetor.svassist.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EcCommandLineOptionsTest {

	@Test
	void argumentsThatNameNoOptionAreSkipped() {
		// Though these look like flags, the assertions expect none to take effect, so there is no
		// do file and help and batch stay off.
		String[] args = { "-do", "run.tcl", "-batch", "-help" };
		EcCommandLineOptions.init(args);
		assertSame(args, EcCommandLineOptions.getAllArgs());
		assertNull(EcCommandLineOptions.getDashDoFile());
		assertFalse(EcCommandLineOptions.isHelpMode());
		assertTrue(EcCommandLineOptions.isInteractiveMode());
	}
}
