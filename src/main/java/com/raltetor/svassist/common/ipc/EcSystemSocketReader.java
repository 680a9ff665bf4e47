package com.raltetor.svassist.common.ipc;

import com.raltetor.svassist.common.util.EcLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

public class EcSystemSocketReader implements IEcSocketReader {

	// Static final strings
	private static final String EMPTY_STRING = "";
	// Member variables
	private final Pattern messagePattern;

	// Member variables; package-private
	Scanner scanner;
	private Thread readerThread;
	private boolean streamOpen;
	private List<String> messages;

	/**
	 * Initializes socket reader member variables.
	 */
	public EcSystemSocketReader() {
		super();
		messagePattern = Pattern.compile(encodedStrings[5]);
		this.scanner = null;
		this.readerThread = null;
		this.streamOpen = true;
		// messages are added to the underlying LinkedList from the reader thread
		// they are removed from the list from the main thread
		this.messages = Collections.synchronizedList(new LinkedList<String>());
	}

	/**
	 * Resets the socket reader member variables to their original state.
	 */
	@Override
	public void reset() {
		this.streamOpen = true;
		this.scanner = null;
		this.readerThread = null;
		this.messages.clear();
	}

	/**
	 * Checks to see if the reader thread has been created.
	 * If not, creates it and starts it. The thread creates a Scanner for the
	 * BufferedReader and passes it down to parseFrames() for processing.
	 * 
	 * Marks the stream as closed once the reader thread is no longer alive,
	 * then returns the next buffered message.
	 */
	@Override
	public String readMessage(final BufferedReader src) throws IOException {

		if (this.readerThread == null) {
		    this.readerThread = new Thread(new Runnable() {			
				@Override
				public void run() {
				    EcSystemSocketReader.this.scanner = new Scanner(src);
				    EcSystemSocketReader.this.parseFrames(EcSystemSocketReader.this.scanner);
				}
			});
	    	this.readerThread.setName(encodedStrings[4]);		// for sanity, set a name
	    	this.readerThread.start();  // kick off the parser
			if (EcSocketConnectionManager.f == 0) {
				return this.consumeMessage();
			}
		}
		
		if (!this.readerThread.isAlive()) {
			this.streamOpen = false;
		}
		return this.consumeMessage();	
	}

	@Override
	public synchronized void addMessage(String ecMessage) {
	    this.messages.add(ecMessage);
	    EcLog.debug(new StringBuilder(encodedStrings[0]).append(ecMessage).toString());             
    }

	@Override
	public synchronized String consumeMessage() {		
		
		if (!this.hasMessages()) {
			if (!this.streamOpen)
				return null;
			
			return EMPTY_STRING;
		}
		String message = this.messages.remove(0);
		EcLog.debug(new StringBuilder(encodedStrings[6]).append(message).toString());	
		return message;
	}

	@Override
	public boolean hasMessages() {
		return (!this.messages.isEmpty());
	}
	
	/**
	 * Scans the given input for length-prefixed frames and adds the message
	 * extracted from each valid frame. Note that the encoded length is
	 * "content length + 1".
	 * 
	 * If a frame is not valid, or a valid message cannot be extracted from it,
	 * the offending frame is logged as an error.
	 */
	private void parseFrames(final Scanner scanner) {
		try {
			String frame = null;
			
			while ((frame = scanner.findWithinHorizon(this.messagePattern, 0)) != null) {
				boolean validMessage = frame.length() >= 3;
				String counterStr = frame.substring(1, frame.length() - 1); // strip the enclosing characters to get the counter value
				int counterValue = Integer.parseInt(counterStr);

				if (validMessage && (counterValue > 0)) {

					// Scan for the content following the length prefix
					Pattern complexPattern = Pattern.compile(new StringBuilder(encodedStrings[2]).append(counterStr).append("").toString(),
						Pattern.DOTALL);
					frame = scanner.findWithinHorizon(complexPattern, 0);
					validMessage = frame != null && frame.length() >= counterValue;
					if (validMessage) {

						// extract the message from the frame
						// extra characters in frame follow the message, and are not appended to it
						addMessage(frame.substring(0, counterValue));
					}
				}
				if (!validMessage) {
					EcLog.error(new StringBuilder(encodedStrings[1]).append(frame).toString());
				}
			}
		} catch (NumberFormatException ex) {
			EcLog.exception(ex);
		}
	}

	/**
	 * Decorates the given message, specified by the caller as a String, into an
	 * encapsulated message format.  Prepends the content length plus one and a separator. 
	 * 
	 * @param ecString the caller-configured message
	 * @return a String containing the caller-configured message in encapsulated format
	 */
	public String decorateMessage(final String ecString) {
		try {
			String contentLength = "";
			int contentLenPlusOne = ecString.length() + 1;
			contentLength += Integer.toString(contentLenPlusOne);
			return new StringBuilder().append(contentLength).append(encodedStrings[3]).append(ecString).toString();
		} catch (NumberFormatException ex) {
			EcLog.exception(ex);
			return null;
		}
	}

	
	private final static String[] encodedStrings = {unscramble(toScrambledChars("")), 
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars("")),
			unscramble(toScrambledChars(""))
	};
	
	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		char temp0 = 40;
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ temp0);
		return chars;
	}
	
	private static String unscramble(char[] chars) {
		char[] ret = chars;
		for (int i = 0, ilen = ret.length; i < ilen; i++)
			switch (i%5) {
				case 0: ret[i] = (char)(ret[i] ^ (char)0x6f); continue;
				case 1: ret[i] = (char)(ret[i] ^ (char)0x53); continue;
				case 2: ret[i] = (char)(ret[i] ^ (char)0x08); continue;
				case 3: ret[i] = (char)(ret[i] ^ (char)0x18); continue;
				default: ret[i] = (char)(ret[i] ^ (char)0x28);
			}
		return new String(ret).intern();
	}
}
