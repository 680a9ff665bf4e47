/*
 * Holds the one log path in a static field. Both methods are synchronized on the class, so lines
 * from different threads never interleave, and a change of path waits for any write in progress.
 */
package com.raltetor.svassist.core.log.file;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The file that log lines are appended to, once one is named.
 */
public class LogFileSink {
	private static String logFile;

	/**
	 * Names the log file.
	 * 
	 * @param path
	 *            path of the log file, or null to stop writing to a file
	 */
	public static synchronized void setLogFile(String path) {
		logFile = path;
	}

	/**
	 * Appends one line to the log file, if one is named.
	 * 
	 * @param line
	 *            the line to append
	 */
	public static synchronized void write(String line) {
		if (logFile == null)
			return;
		// The file is opened in append mode and closed for each line, so every line reaches the
		// file at once and the file is created if it is missing.
		try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
			writer.println(line);
		} catch (IOException e) {
			// A write failure is only printed; it never reaches the caller that is logging.
			e.printStackTrace();
		}
	}
}
