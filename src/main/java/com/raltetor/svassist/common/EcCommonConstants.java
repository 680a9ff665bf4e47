/*
 * Holds the BuildType enum, which is passed when the preferences dialog status is updated.
 */
package com.raltetor.svassist.common;

/**
 * Constants shared by the plug-ins of the suite.
 */
public class EcCommonConstants {

	/**
	 * The kinds of project that are built.
	 */
	public enum BuildType {
		SV, VHDL
	}
}
