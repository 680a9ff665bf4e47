/*
 * Each logging call writes to the console first and then passes one line with a level prefix to
 * LogFileSink. LogFileSink drops the line when no file is named, so console output never depends
 * on the file. debug writes to the file only.
 */
package com.raltetor.svassist.common.util;

import com.raltetor.svassist.core.log.file.LogFileSink;

/**
 * Logging calls of the suite: notes reach standard output, errors and
 * exceptions standard error, and every line the log file once one is named.
 */
public class EcLog {
	private static boolean stateFlag;
	private static boolean flagged;
	private static String[] strings;
	private static String connectionToken;

	/**
	 * There is no console output, so a debug line is seen only once a log file is named.
	 */
	public static void debug(String message) {
		LogFileSink.write("DEBUG " + message);
	}

	public static void note(String message) {
		System.out.println(message);
		LogFileSink.write("NOTE " + message);
	}

	public static void error(String message) {
		System.err.println(message);
		LogFileSink.write("ERROR " + message);
	}

	/**
	 * The file gets only the throwable's toString, usually its class and message; the stack trace
	 * goes to standard error alone.
	 */
	public static void exception(Throwable throwable) {
		throwable.printStackTrace();
		LogFileSink.write("EXCEPTION " + throwable);
	}

	/**
	 * The message appears on standard error before the stack trace, and in the file it is joined
	 * with the throwable into one EXCEPTION line.
	 */
	public static void exception(String message, Throwable throwable) {
		System.err.println(message);
		throwable.printStackTrace();
		LogFileSink.write("EXCEPTION " + message + " " + throwable);
	}

	public static boolean getStateFlag() {
		return stateFlag;
	}

	public static void setStateFlag(boolean value) {
		stateFlag = value;
	}

	public static boolean isFlagged() {
		return flagged;
	}

	public static void setFlagged(boolean value) {
		flagged = value;
	}

	public static String[] getStrings() {
		return strings;
	}

	public static void setStrings(String[] value) {
		strings = value;
	}

	public static String getConnectionToken() {
		return connectionToken;
	}

	public static void setConnectionToken(String value) {
		connectionToken = value;
	}
}
