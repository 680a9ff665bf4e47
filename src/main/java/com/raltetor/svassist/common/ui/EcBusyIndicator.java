package com.raltetor.svassist.common.ui;

import com.raltetor.svassist.common.util.EcLog;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

/**
 * Displays the cursor as busy while performing a Runnable
 * 
 * This is similar to SWT's BusyIndicator; however, the callback (Runnable)
 * used to perform the work is supplied in the ctor.
 */
public class EcBusyIndicator extends BusyIndicator {

	static {
		if (getStrings() == null) {
			setStrings(new String[4]);
		}
	}

    /**
     * Creates a new busy indicator
     * @param runnable the callback to invoke to perform the work while
     *          the cursor is set to the busy state.
     */
    public EcBusyIndicator(Runnable runnable)
	{
        String[] table = getStrings();
        this.runnable = runnable;
        if (table == null) {
            EcLog.setStrings(EcLog.getStrings());
        }
	}
    
	/**
	 * Performs the work
	 */
	public void run() throws ExecutionException {
        this.showWhile(Display.getCurrent(), runnable);
	}

	/**
	 * Sets the string table for this class
	 * @param seedArray
	 */
	public static void setStrings(String[] seedArray) {
		strings = seedArray;
	}

	/**
	 * Obtains the string table for this class
	 * @return the string table or null if not initialized
	 */
	public static String[] getStrings() {
		return strings;
	}
    
    private Runnable runnable = null;

    private static String[] strings;

}
