/*
 * Gives two stateless helpers: the VHDL file extensions, and a regular-expression search that
 * collects every match.
 */
package com.raltetor.svassist.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the plug-ins of the suite.
 */
public class EcEclipseUtils {

	/**
	 * @return the file extensions of VHDL files, lower case, with their dot.
	 */
	public static String[] getAllowedVHDLExtensions() {
		// A new array on every call, so a caller that changes it does not affect later callers.
		return new String[] { ".vhd", ".vhdl" };
	}

	/**
	 * Finds every match of the regular expression in the text.
	 * 
	 * @param text
	 *            the text to search
	 * @param regex
	 *            the regular expression
	 * @return the matches, in order
	 */
	public static List<String> findByRegularExpression(String text, String regex) {
		List<String> matches = new ArrayList<String>();
		// The pattern is compiled on every call, and an invalid expression throws
		// PatternSyntaxException.
		Matcher matcher = Pattern.compile(regex).matcher(text);
		// Each find starts after the previous match, so matches never overlap. For example,
		// "a1b22" with "\\d+" gives [1, 22], and no match gives an empty list.
		while (matcher.find()) {
			matches.add(matcher.group());
		}
		return matches;
	}
}
