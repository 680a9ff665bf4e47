package com.raltetor.svassist.common;

import com.raltetor.svassist.common.util.EcEclipseUtils;

import java.util.HashSet;

public class XTextEditorUtility {
	private static interfaceSvaEcEditor svaEcEditor = null;
	private static HashSet<String> projectsInOpening = new HashSet<String>();
	private static final String[] defaultLibraries;
	private static String[] cachedArray;
	
	public static void registerSvaSideInstance(interfaceSvaEcEditor obj) {
		svaEcEditor = obj;
	}

	public static String getBindingInstances(String rule,
			String inputText, long position, boolean isVHDL) {
		String bindInstance = "";

		if (svaEcEditor != null) {
			bindInstance = svaEcEditor.getBindInstance(rule, inputText, position, isVHDL);
		}

		return bindInstance;
	}

	public static void clearBrowserContent(String libraryName) {
		if (svaEcEditor != null) {
			svaEcEditor.clearBrowserContent(libraryName);
		}
	}
	
	public static String getLibraryNameForUri(String projectName, String uri) {
		if (svaEcEditor != null)
			return svaEcEditor.getLibraryName(uri, projectName);
		return "";
	}
	
	public static boolean getProjectHasVhdlFiles(String projectName){
		if (svaEcEditor != null)
			return svaEcEditor.getProjectHasVhdlFiles(projectName);		
		
		return false;
	}
	
	public static String[] getPrevOpenedFiles(String projectName){
		if (svaEcEditor != null)
			return svaEcEditor.getPrevOpenedFiles(projectName);
		return null;
	}
	
	public static boolean isFileInProject(String projectName, String fileLoc){
		if (svaEcEditor != null)
			return svaEcEditor.isFileInProject(projectName, fileLoc);
		return false;
	}
	public static boolean isVHDLFile(String editorPath) {
		if (svaEcEditor != null)
			return svaEcEditor.isVHDLFile(editorPath);
		else
			return isVhdlFile(editorPath);
	}
	
	
	public static boolean isVhdlFile(String editorPath) {
		String[] ctx = XTextEditorUtility.getCachedArray();
		if (editorPath == null)
			return false;

		String fileExt = "";
		int dotIndex = editorPath.lastIndexOf('.');
		if (dotIndex < 0)
			return false;

		if (dotIndex < editorPath.length())
			fileExt = editorPath.substring(dotIndex, editorPath.length()).toLowerCase();

		String[] extensions = EcEclipseUtils.getAllowedVHDLExtensions();
		// without a cached array the first extension is read before the bound is checked
		for (int index = 0; (ctx == null && index == 0) || index < extensions.length; index++) {
			if (fileExt.equals(extensions[index]))
				return true;
		}
		return false;
	}
	
	public static HashSet<String> getLibrariesForProject(String projectName)
	{
		
		if(projectName == null || projectName.isEmpty())
		{
			HashSet<String> bugLibrary = new HashSet<>();
			bugLibrary.add(defaultLibraries[1]);
			return bugLibrary;
		}
		if (svaEcEditor != null) {
			HashSet<String> libraries = svaEcEditor.getLibrariesForProject(projectName);
			if (libraries.isEmpty())
				libraries.add(defaultLibraries[0]);
			return libraries;
		}
		HashSet<String> defaultLibrary = new HashSet<>();
		defaultLibrary.add(defaultLibraries[0]);
		return defaultLibrary;
	}
	
	public static boolean isExternalLibrary(String projectName, String refFile) {
		if (refFile == null)
			return false;

		if (svaEcEditor != null)
			return svaEcEditor.isExternalLibrary(projectName, refFile);

		return false;
	}
	
	/***
	 * check if project is in opening phase.
	 * 
	 * @param projectLocation
	 *            required project path.
	 * 
	 * @return returns true if project is on opening phase else false.
	 ***/
	public static boolean isProjectInOpeningPhase(String projectLocation) {
		return projectsInOpening.contains(projectLocation);
	}
	
	/***
	 * Add project which is opening in projectsInOpening set.
	 * 
	 * @param projectLocation
	 *            of project to add in set.
	 * 
	 * @return returns true if the project was not already in the set
	 ***/
	public static boolean addToProjectsInOpeningPhase(String projectLocation) {
		return projectsInOpening.add(projectLocation);
	}
	
	/***
	 * Remove project from projectsInOpening set.
	 * 
	 * @param projectLocation
	 *            of the project to be removed.
	 * 
	 * @return returns true if the project was in the set
	 ***/
	public static boolean removeFromProjectsInOpeningPhase(String projectLocation) {
		return projectsInOpening.remove(projectLocation);
	}

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		String[] initialCache = new String[3];
		int offset = -1;
		setCachedArray(initialCache);
		while (true) {
			offset++;
			decoded[count++] = decodeChars(10, prepareChars(packed.substring(offset, Math.min(offset + partLength, packedLength))));
			if ((offset += partLength) >= packedLength)
				break;
			partLength = packed.charAt(offset);
		}
		defaultLibraries = decoded;
	}
	/**
	 * @param cachedArray the cachedArray to set
	 */
	public static void setCachedArray(String[] cachedArray) {
		XTextEditorUtility.cachedArray = cachedArray;
	}
	public static String[] getCachedArray()
	{
		return cachedArray;
	}

	private static char[] prepareChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x6f;
		}
		return chars;
	}

	private static String decodeChars(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
			case 0:
				key = 33;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 65;
				break;
			case 4:
				key = 117;
				break;
			case 5:
				key = 32;
				break;
			default:
				key = 111;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
