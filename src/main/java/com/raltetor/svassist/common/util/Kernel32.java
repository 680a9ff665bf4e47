package com.raltetor.svassist.common.util;

import com.sun.jna.Native;

/**
 * Interface to access kernel32.dll. 
 * It loads kernel32.dll using JNA.
 */
public interface Kernel32 extends W32API {
    Kernel32 INSTANCE = Native.loadLibrary("kernel32", //$NON-NLS-1$
            Kernel32.class, W32API.DEFAULT_OPTIONS);

    /**
     * Retrieves a pseudo handle for the current process.
     *
     * @return Value of HANDLE
     */
    HANDLE GetCurrentProcess();

    /**
     * Retrieves the process identifier of the specified process.
     *
     * @param Process handle (HANDLE)
     * @return the process identifier of the specified process. 
     * 		If the function fails, the return value is zero.
     */
    int GetProcessId(HANDLE Process);

}
