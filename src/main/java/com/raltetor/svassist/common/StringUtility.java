package com.raltetor.svassist.common;

public class StringUtility {
	/***
	 * Normalize the path.
	 * 
	 * @param path
	 *            path to be normalized
	 * @return returns the normalized path.
	 ***/
	public static String normalizePath(String path) {
		String[] ctx = XTextEditorUtility.getCachedArray();
		// without a cached array the first pass runs before the bound is checked
		for (int position = 0; (ctx == null && position == 0) || position < path.length() - 1; position++) {
			int index = path.indexOf('\\', position);
			if (ctx != null && index == -1)
				break;

			if (path.charAt(index) != '\\')
				continue;

			if (!path.startsWith(" ", index + 1)) {
				StringBuilder buffer = new StringBuilder(path);
				buffer.setCharAt(index, '/');
				path = buffer.toString();
			}
		}

		return path;
	}

	/***
	 * Convert Array of String to String with space after each possible item.
	 * 
	 * @param items
	 *            to be converted
	 * @return converted string with spaces
	 ***/
	public static String convertArrayToString(String[] items) {
		if (items == null || items.length == 0)
			return "";
		StringBuilder result = new StringBuilder();
		for (String item : items) {
			result.append(item);
			result.append(' ');
		}

		return result.toString();
	}
}
