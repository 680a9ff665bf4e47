/*
 * Checks that TemplateEditorUtility forwards each call to the registered interfaceSVTemplateUtils.
 * With the Xtext flag set, it also routes drag-and-drop and drop statements to XtextUtils. With
 * nothing registered, it answers false, empty or null. Recorder plays the implementation and logs
 * each call with its arguments, so the expected list checks both order and arguments. Both
 * registrations are static, so the AfterEach step clears them to keep one test from seeing
 * another's.
 */
package com.raltetor.svassist.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.svassist.common.XtextUtilsTest.RecordingXtextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TemplateEditorUtilityTest {
	private final List<String> calls = new ArrayList<String>();

	@AfterEach
	void unregister() {
		TemplateEditorUtility.registerSVTemplateUtilsInstance(null);
		RecordingXtextUtils.unregister();
	}

	private void register() {
		// Only methods that return values need answers; Recorder gives false for any other boolean
		// and null for the rest.
		TemplateEditorUtility.registerSVTemplateUtilsInstance(Recorder.of(interfaceSVTemplateUtils.class, calls,
				Map.of("askYesNo", true, "getAllOpenProjects", new String[] { "p1", "p2" }, "isSVEditor", true,
						"setTempFile", true, "setEditorTitle", true, "getTemplateDropStatements", List.of("sv"))));
	}

	@Test
	void everyCallReachesTheRegisteredImplementation() {
		register();
		assertTrue(TemplateEditorUtility.askYesNo("title", "query"));
		assertArrayEquals(new String[] { "p1", "p2" }, TemplateEditorUtility.getAllOpenProjects());
		assertTrue(TemplateEditorUtility.isSVEditor(null));
		// updateEditorTempValue reaches setTempFile, as the recorded call shows.
		assertTrue(TemplateEditorUtility.updateEditorTempValue(null, true));
		assertTrue(TemplateEditorUtility.setEditorTitle(null, "t"));
		// Only the selection and the detail reach the implementation, as the recorded call
		// getTemplateDropStatements[sel, 2] shows; the data argument is not passed.
		assertEquals(List.of("sv"), TemplateEditorUtility.getTemplateDropStatements("sel", "data", 2, false));
		TemplateEditorUtility.dragStart(false);
		TemplateEditorUtility.dragFinished(false);
		TemplateEditorUtility.updateGUI();
		TemplateEditorUtility.reloadProjects(new String[] { "p" });
		TemplateEditorUtility.buildProjects(3);
		TemplateEditorUtility.updatePreferencesDialogStatus(null, EcCommonConstants.BuildType.VHDL);
		TemplateEditorUtility.disposeFindReferenceResult();
		TemplateEditorUtility.updateEditorsFoldingDirty();
		TemplateEditorUtility.reconcileFoldingOfActiveEditor();
		// One recorded entry per facade call shows that each facade method makes exactly one call
		// on the implementation.
		assertEquals(List.of("askYesNo[title, query]", "getAllOpenProjects[]", "isSVEditor[null]",
				"setTempFile[null, true]", "setEditorTitle[null, t]", "getTemplateDropStatements[sel, 2]",
				"dragStart[]", "dragFinished[]", "updateGUI[]", "reloadProjects[[p]]", "buildProjects[3]",
				"updatePreferencesDialogStatus[null, VHDL]", "disposeFindReferenceResult[]",
				"updateEditorsFoldingDirty[]", "reconcileFoldingOfActiveEditor[]"),
				calls);
	}

	@Test
	void withTheXtextFlagDragAndDropGoToXtextUtils() {
		register();
		// Sets the static instance that XtextUtils.getInstance reads.
		RecordingXtextUtils xtext = new RecordingXtextUtils().register();
		TemplateEditorUtility.dragStart(true);
		TemplateEditorUtility.dragFinished(true);
		assertEquals(List.of("xtext"), TemplateEditorUtility.getTemplateDropStatements("sel", "data", 2, true));
		// With the flag set, drop statements go only to XtextUtils, and it receives all three
		// arguments.
		assertEquals(List.of("dragStart", "dragFinished", "getTemplateDropStatements sel data 2"), xtext.calls);
		// The drag calls still reach the registered template implementation as well.
		assertEquals(List.of("dragStart[]", "dragFinished[]"), calls);
	}

	@Test
	void unregisteredCallsAnswerFalseEmptyOrNull() {
		// Nothing is registered here, because the AfterEach step cleared both instances.
		assertFalse(TemplateEditorUtility.askYesNo("title", "query"));
		assertFalse(TemplateEditorUtility.isSVEditor(null));
		assertArrayEquals(new String[0], TemplateEditorUtility.getAllOpenProjects());
		assertNull(TemplateEditorUtility.getTemplateDropStatements("sel", "data", 2, false));
		// Both routes give null when their implementation is missing.
		assertNull(TemplateEditorUtility.getTemplateDropStatements("sel", "data", 2, true));
		// Passes as long as no exception is thrown when neither implementation is registered.
		TemplateEditorUtility.dragStart(true);
	}
}
