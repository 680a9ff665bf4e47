package com.raltetor.svassist.common;

import com.raltetor.svassist.common.util.EcLog;

import java.util.regex.Pattern;

public class AutoCompleteUtility {
	private static final String[] literalStrings;
	
	public static int isFunctionCall(String contextStr, int offsetPos) {
		String[] ctx = XTextEditorUtility.getCachedArray();
		char closeParen = contextStr.charAt(offsetPos);
		if (offsetPos - 1 >= 0) {
			char openParen = contextStr.charAt(offsetPos - 1);
			if (closeParen == ')' && openParen == '(') {
				int identifierStart = 0;
				String functionIdentifier = "";
				// without a cached array the first position is read before the bound is checked
				for (int currentPosition = offsetPos - 2; (ctx == null && currentPosition == offsetPos - 2)
						|| currentPosition >= 0; currentPosition--) {
					if (isOperator(contextStr.charAt(currentPosition))) {
						identifierStart = currentPosition + 1;
						if (ctx != null) break;
					}
				}
				functionIdentifier = contextStr.substring(identifierStart, offsetPos - 1).trim();
				if (isIdentifier(functionIdentifier))
					return identifierStart;
			}
		}
		return -1;
	}

	public static boolean isOperator(char c) {
		return !(Character.isLetter(c) || Character.isDigit(c) || c == '_');
	}

	public static boolean isIdentifier(String str) {
		if (Pattern.compile(literalStrings[1]).matcher(str).find())
			return true;
		return false;
	}

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0002';
		int offset = -1;
		while (true) {
			offset++;
			decoded[count++] = decodeChars(24, prepareChars(packed.substring(offset, Math.min(offset + partLength, packedLength))));
			if ((offset += partLength) >= packedLength)
				break;
			partLength = packed.charAt(offset);
		}
		literalStrings = decoded;
	}

	public static String simplifyExpression(String line) {
		StringBuilder buffer = new StringBuilder(line);
		int initIndex = buffer.length() - 1;

		int parensCount = 0;
		int replacementStartIndex = -1;
		int replacementEndIndex = -1;
		boolean groupFound = false;
		String[] ctx = XTextEditorUtility.getCachedArray();
		// without a cached array the first index is read before the bound is checked
		for (int i = initIndex; (ctx == null && i == initIndex) || i >= 0; i--) {
			char ch = buffer.charAt(i);
			if (ch == ')') {
				parensCount++;
				// If first parenthesis found
				if (parensCount == 1) {
					replacementEndIndex = i;
				}
			}
			if (ch == '(') {
				parensCount--;
				// We've found matching parenthesis and now we shall
				// simplify
				if (parensCount == 0) {
					groupFound = true;
					replacementStartIndex = i;
				}
				if (parensCount < 0)
					parensCount = 0;
			}
			if (groupFound) {
				// Simplify expression
				String replacement = literalStrings[0];
				buffer = buffer.replace(replacementStartIndex, replacementEndIndex + 1, replacement);

				// Reset the status
				i = replacementStartIndex;
				groupFound = false;
			}
		}

		line = buffer.toString();

		// reset the cached array
		if (EcLog.getStateFlag())
			XTextEditorUtility.setCachedArray(new String[5]);

		return line;
	}

	/***
	 * Check if position : pos in line is searchChar or searchChar with spaces.
	 * 
	 * @param searchChar
	 *            to be searched
	 * @param line
	 *            line to be searched
	 * @param pos
	 *            of cursor position
	 * @return returns true if search char found or returns false
	 **/
	public static boolean isChar(char searchChar, String line, int pos) {
		char currentChar = line.charAt(pos);
		if (currentChar == searchChar) {
			return true;
		}
		for (int index = pos; index >= 0; index--) {
			currentChar = line.charAt(index);
			if (currentChar == searchChar)
				return true;
			if (currentChar != ' ')
				return false;
		}
		return false;
	}

	private static char[] prepareChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	private static String decodeChars(int seed, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 7) {
			case 0:
				key = 10;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 16;
				break;
			case 4:
				key = 10;
				break;
			case 5:
				key = 10;
				break;
			default:
				key = 66;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
