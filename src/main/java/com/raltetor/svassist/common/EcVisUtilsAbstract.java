/*
 * Two process-wide static maps of string-keyed maps, shared by all callers without any
 * synchronization.
 */
package com.raltetor.svassist.common;

import java.util.HashMap;

public abstract class EcVisUtilsAbstract 
{
	public static HashMap<String, HashMap<String, String>> usedNets = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, HashMap<String, String>> protocolPorts = new HashMap<String, HashMap<String, String>>();
}
