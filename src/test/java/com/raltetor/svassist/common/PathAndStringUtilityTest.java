/*
 * Checks the path and string helpers with worked examples.
 */
package com.raltetor.svassist.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PathAndStringUtilityTest {

	@Test
	void normalizePathTurnsBackslashesIntoSlashes() {
		assertEquals("C:/work/rtl/top.sv", StringUtility.normalizePath("C:\\work\\rtl\\top.sv"));
		assertEquals("rtl/top.sv", StringUtility.normalizePath("rtl/top.sv"));
		// A backslash followed by a space stays as it is, while every other backslash becomes a
		// slash.
		assertEquals("C:/my\\ rtl/top.sv", StringUtility.normalizePath("C:\\my\\ rtl\\top.sv"));
	}

	@Test
	void convertArrayToStringPutsASpaceAfterEachItem() {
		assertEquals("a b ", StringUtility.convertArrayToString(new String[] { "a", "b" }));
		// Both an empty array and null give the empty string, not a trailing space.
		assertEquals("", StringUtility.convertArrayToString(new String[0]));
		assertEquals("", StringUtility.convertArrayToString(null));
	}

	@Test
	void simplifyPathDropsDotAndEmptySegmentsAndTheLeadingSlash() {
		assertEquals("a/b/c", PathUtility.simplifyPath("/a/./b//c/"));
		assertEquals("a", PathUtility.simplifyPath("a"));
		// When every segment is dropped, the result is "/" and not the empty string.
		assertEquals("/", PathUtility.simplifyPath("/./"));
	}

	@Test
	void comparePathComparesTheSimplifiedForms() {
		// Equal because both paths simplify to a/b/c.
		assertTrue(PathUtility.comparePath("a/b/c", "/a/./b//c"));
		assertFalse(PathUtility.comparePath("a/b/c", "a/b/d"));
	}
}
