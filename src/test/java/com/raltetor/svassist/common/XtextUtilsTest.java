/*
 * Checks that XtextUtils.getInstance returns whatever subclass was set in its shared instance
 * field. When none is set, it writes a DEBUG line to the log and returns null. RecordingXtextUtils
 * is also used by TemplateEditorUtilityTest to see which calls are routed to the Xtext side.
 */
package com.raltetor.svassist.common;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.svassist.core.log.file.LogFileSink;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

class XtextUtilsTest {

	/** The Xtext side of a caller: records the calls that reach it. */
	static class RecordingXtextUtils extends XtextUtils {
		final List<String> calls = new ArrayList<String>();

		RecordingXtextUtils register() {
			// Sets the field that getInstance reads; it returns this so that creating and
			// registering fit in one expression.
			instance = this;
			return this;
		}

		static void unregister() {
			instance = null;
		}

		public void dragStart() { calls.add("dragStart"); }
		public void dragFinished() { calls.add("dragFinished"); }
		/**
		 * Joins all three arguments with spaces, so a test can see that the data argument reached
		 * this side.
		 */
		public List<String> getTemplateDropStatements(Object selected, Object dropped, int detail) {
			calls.add("getTemplateDropStatements " + selected + " " + dropped + " " + detail);
			return List.of("xtext");
		}
		/**
		 * The members below give fixed false or null answers and record nothing.
		 */
		public boolean gotoXTextNodeDeclaration(String fileName, int position) { return false; }
		public boolean gotoDeclaration(Object objectNode) { return false; }
		public boolean updateEditorTempValue(IEditorPart editorPart, boolean value) { return false; }
		public boolean isVhdlEditor(IEditorPart editorPart) { return false; }
		public boolean setEditorTitle(IEditorPart editorPart, String partName) { return false; }
		public void refreshXtextOutline() { }
		public void doCrossHighlightelement(Object xtextElement) { }
		public String getAutoDisablePairMatchingPref() { return null; }
		public String getAutoScalabilityPref() { return null; }
		public String getAutoScalabilityLimitPref() { return null; }
		public List<String> getEntityDndStatements(Object clickedElement) { return null; }
		public TreeViewer getVHDLXtextOutlineTreeViewer() { return null; }
		public boolean formatActiveVHDLEditor() { return false; }
		public void disposeCachedPackages(ArrayList<Object> cachedPackagesList) { }
	}

	@Test
	void getInstanceReturnsTheCallersSubclass() {
		RecordingXtextUtils xtext = new RecordingXtextUtils().register();
		try {
			assertSame(xtext, XtextUtils.getInstance());
		} finally {
			// Unregistering in finally keeps the instance from reaching other tests when the
			// assertion fails.
			RecordingXtextUtils.unregister();
		}
	}

	@Test
	void getInstanceUnsetLogsADebugLineAndReturnsNull() throws Exception {
		Path log = Files.createTempFile("xtext", ".log");
		// The file is named only around the call, so only that call writes to it.
		LogFileSink.setLogFile(log.toString());
		try {
			assertNull(XtextUtils.getInstance());
		} finally {
			LogFileSink.setLogFile(null);
		}
		// The file was new and empty, so its first line must be the one written by getInstance.
		assertTrue(Files.readString(log).startsWith("DEBUG"));
	}
}
