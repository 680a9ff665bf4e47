/*
 * Base interface for JNA stdcall bindings to the Windows API. It shares the default library
 * options and gives a pointer type for handles.
 */
package com.raltetor.svassist.common.util;

import com.sun.jna.PointerType;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import java.util.Map;

/**
 * Base of the Windows API bindings loaded through JNA.
 */
public interface W32API extends StdCallLibrary {
    /**
     * An interface field, so it is implicitly public, static and final.
     */
    Map<String, Object> DEFAULT_OPTIONS = W32APIOptions.DEFAULT_OPTIONS;

    /**
     * A Windows handle.
     */
    class HANDLE extends PointerType {
    }
}
