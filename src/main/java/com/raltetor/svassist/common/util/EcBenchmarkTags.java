/*
 * Decodes the three benchmark tags once at class load: a static initializer reads length-prefixed
 * chunks, unmasks and decrypts each one, and assigns the results to the constants.
 */
package com.raltetor.svassist.common.util;

/**
 * Tags for benchmark records.
 */
public class EcBenchmarkTags {

	public static final String OPEN_FILE_TAG;

	public static final String BROWSER_FILTER_TAG;

	public static final String BUILD_OP_TAG;
	
	// the tags are stored as masked, length-prefixed chunks
	static {
		String[] table = new String[3];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		while (true) {
			pos++;
			String entry = decrypt(118, unmask(data.substring(pos, Math.min(pos + chunkLength, dataLength))));
			table[count++] = entry;
			// The loop ends when the next length position reaches the data end; otherwise the
			// character there sets the next chunk's length.
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		BUILD_OP_TAG = table[1];
		OPEN_FILE_TAG = table[0];
		BROWSER_FILTER_TAG = table[2];
	}

	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		// Only single-character chunks get this extra XOR.
		if (chars.length == 1) {
			chars[0] ^= 0x75;
		}
		return chars;
	}

	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 37;
				break;
			case 2:
				mask = 81;
				break;
			case 3:
				mask = 109;
				break;
			case 4:
				mask = 36;
				break;
			case 5:
				mask = 5;
				break;
			default:
				mask = 117;
				break;
			}
			// The mask cycles by position modulo 7, so character 7 reuses character 0's mask.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
