/*
 * Checks that XTextEditorUtility forwards each call to the registered interfaceSvaEcEditor, and
 * what it does without one. It covers the argument order it passes, a null library that asks
 * nobody, default libraries when there is no project or an empty answer, a VHDL check by
 * extension, and the set of projects in their opening phase. Only the registration is cleared
 * after each test, so the opening-phase test removes its own entry.
 */
package com.raltetor.svassist.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class XTextEditorUtilityTest {
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Recorder reads this map at each call, so a test can change an answer after registering.
	 */
	private final Map<String, Object> answers = new HashMap<String, Object>();

	@AfterEach
	void unregister() {
		XTextEditorUtility.registerSvaSideInstance(null);
	}

	private void register() {
		XTextEditorUtility.registerSvaSideInstance(Recorder.of(interfaceSvaEcEditor.class, calls, answers));
	}

	@Test
	void callsReachTheImplementationInItsDeclaredOrder() {
		answers.putAll(Map.of("getBindInstance", "bind", "getLibraryName", "lib", "isExternalLibrary", true,
				"isFileInProject", true, "getProjectHasVhdlFiles", true, "isVHDLFile", true,
				"getPrevOpenedFiles", new String[] { "f.sv" }));
		register();
		assertEquals("bind", XTextEditorUtility.getBindingInstances("rule", "text", 7L, true));
		// The facade passes the file before the project, as the recorded getLibraryName[file.vhd,
		// proj] shows.
		assertEquals("lib", XTextEditorUtility.getLibraryNameForUri("proj", "file.vhd"));
		assertTrue(XTextEditorUtility.isExternalLibrary("proj", "lib"));
		assertTrue(XTextEditorUtility.isFileInProject("proj", "file.vhd"));
		assertTrue(XTextEditorUtility.getProjectHasVhdlFiles("proj"));
		// With an implementation registered, its answer decides, so "file.sv" counts as VHDL here.
		assertTrue(XTextEditorUtility.isVHDLFile("file.sv"));
		assertArrayEquals(new String[] { "f.sv" }, XTextEditorUtility.getPrevOpenedFiles("proj"));
		XTextEditorUtility.clearBrowserContent("lib");
		assertEquals(List.of("getBindInstance[rule, text, 7, true]", "getLibraryName[file.vhd, proj]",
				"isExternalLibrary[proj, lib]", "isFileInProject[proj, file.vhd]", "getProjectHasVhdlFiles[proj]",
				"isVHDLFile[file.sv]", "getPrevOpenedFiles[proj]", "clearBrowserContent[lib]"), calls);
	}

	@Test
	void isExternalLibraryWithoutAReferenceAsksNobody() {
		register();
		// A null library gives false without calling the implementation, so nothing is recorded.
		assertFalse(XTextEditorUtility.isExternalLibrary("proj", null));
		assertEquals(List.of(), calls);
	}

	@Test
	void librariesFallBackToTheDefaults() {
		// Both defaults are taken before anything is registered.
		Set<String> noProject = XTextEditorUtility.getLibrariesForProject("");
		Set<String> unregistered = XTextEditorUtility.getLibrariesForProject("proj");
		answers.put("getLibrariesForProject", new HashSet<String>());
		register();
		// An empty set from the implementation falls back to the same default as having no
		// implementation.
		assertEquals(unregistered, XTextEditorUtility.getLibrariesForProject("proj"));
		answers.put("getLibrariesForProject", new HashSet<String>(Set.of("work", "ieee")));
		assertEquals(Set.of("work", "ieee"), XTextEditorUtility.getLibrariesForProject("proj"));
		// A null project gives the same default as an empty name, and neither asks the
		// implementation: only two calls are recorded, both for proj.
		assertEquals(noProject, XTextEditorUtility.getLibrariesForProject(null));
		assertEquals(1, noProject.size());
		assertEquals(1, unregistered.size());
		assertEquals(List.of("getLibrariesForProject[proj]", "getLibrariesForProject[proj]"), calls);
	}

	@Test
	void withoutAnImplementationAVhdlFileIsToldByItsExtension() {
		assertTrue(XTextEditorUtility.isVHDLFile("top.vhd"));
		// The check ignores case and the directory part of the name.
		assertTrue(XTextEditorUtility.isVHDLFile("dir/Top.VHDL"));
		assertFalse(XTextEditorUtility.isVHDLFile("top.sv"));
		// "vhd" without a dot does not match an extension.
		assertFalse(XTextEditorUtility.isVHDLFile("vhd"));
		assertFalse(XTextEditorUtility.isVHDLFile(null));
	}

	@Test
	void projectsInTheirOpeningPhase() {
		// Adding gives true only the first time, and removing gives true only while the project is
		// present.
		assertTrue(XTextEditorUtility.addToProjectsInOpeningPhase("/p"));
		assertFalse(XTextEditorUtility.addToProjectsInOpeningPhase("/p"));
		assertTrue(XTextEditorUtility.isProjectInOpeningPhase("/p"));
		assertTrue(XTextEditorUtility.removeFromProjectsInOpeningPhase("/p"));
		assertFalse(XTextEditorUtility.isProjectInOpeningPhase("/p"));
		assertFalse(XTextEditorUtility.removeFromProjectsInOpeningPhase("/p"));
	}
}
