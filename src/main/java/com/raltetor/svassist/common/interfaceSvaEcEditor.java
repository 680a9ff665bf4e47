package com.raltetor.svassist.common;

import java.util.HashSet;

public interface interfaceSvaEcEditor {

    // Class Methods

    /**
     * Returns the bind instance for the given file.
     */
    public abstract String getBindInstance(String workspace, String fileName,
            long ticks, boolean openInEditor);

    public abstract void clearBrowserContent(String projectName);

    /**
     * Return the library name for the given file in the given project.
     */
    public abstract String getLibraryName(String fileName, String projectName);

    /**
     * Return true if there are any VHDL files present inside the project
     *
     * @param projectName
     *            investigate this project
     * @return true if VHDL files are present
     */
    public abstract boolean getProjectHasVhdlFiles(String projectName);

    /**
     * Return the array of previously opened files from settings
     *
     */
    public abstract String[] getPrevOpenedFiles(String projectName);

    /**
     * Return true if the queried file is in the queried project.
     */
    public abstract boolean isFileInProject(String projectName, String fileName);

    /**
     * Return the libraries for a project.
     */
    public abstract HashSet<String> getLibrariesForProject(String projectName);

    /**
     * Return true if the input library is an external library.
     */
    public abstract boolean isExternalLibrary(String projectName,
            String libraryName);

    public abstract boolean isVHDLFile(String fileName);
}
