/*
 * Eclipse plug-in activator that keeps the running instance in a static field from start until
 * stop, so other code can reach it through getDefault. The plug-in ID is computed once, when the
 * class loads.
 */
package com.raltetor.svassist.common;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * This class controls all aspects of the plug-ins lifecycle.
 */
public class CommonPlugin extends Plugin 
{
	// The plug-in ID
	public static final String PLUGIN_ID;
	
	// The shared instance (singleton)
	private static CommonPlugin defaultPlugin;
	
	static 
	{
		// Runs once at class load: the ID is the result of prepareChars followed by decodeChars
		// with seed 105.
		PLUGIN_ID = decodeChars(105, prepareChars(""));
	}

	/**
	 * The constructor
	 */
	public CommonPlugin() 
	{
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start( BundleContext context ) throws Exception 
	{
		super.start(context);
		// Assigned only after super.start returns without throwing, so getDefault yields null
		// before a successful start.
		defaultPlugin = this;
	}

	/**
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop( BundleContext context ) throws Exception 
	{
		// Cleared before super.stop, so callers get null while shutdown is still running and
		// afterwards.
		defaultPlugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static CommonPlugin getDefault() {
		return defaultPlugin;
	}

	private static char[] prepareChars(String encoded)
	{
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			// Only a one-character input gets this extra XOR with 0x22; longer inputs pass through
			// unchanged.
			chars[0] ^= 0x22;
		}
		return chars;
	}

	private static String decodeChars(int seed, char[] chars)
	{
		// Each char is XORed with seed ^ key, where key cycles through seven constants by index
		// modulo 7; for example, index 8 uses key 113, giving a mask of 105 ^ 113 = 24.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 51;
				break;
			case 4:
				key = 30;
				break;
			case 5:
				key = 108;
				break;
			default:
				key = 34;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
