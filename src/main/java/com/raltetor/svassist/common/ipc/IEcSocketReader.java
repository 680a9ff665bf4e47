/*
 * Declares reading one message from a buffered source, along with adding, taking, checking for and
 * resetting stored messages.
 */
package com.raltetor.svassist.common.ipc;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the messages of a socket connection.
 */
public interface IEcSocketReader {

	public void reset();

	public String readMessage(BufferedReader src) throws IOException;

	public void addMessage(String message);

	public String consumeMessage();

	public boolean hasMessages();
}
