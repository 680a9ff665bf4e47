/*
 * Declares how a socket connection writes outgoing data and splits incoming bytes into messages.
 * It also gives out a socket reader that can be reset. EcSimpleConnectionProtocol, for example,
 * reads "a\nb\n" as the two messages a and b.
 */
package com.raltetor.svassist.common.ipc;

import java.io.IOException;
import java.io.InputStream;

/**
 * How the messages of a socket connection are written and read.
 */
public interface IEcConnectionProtocol {

	/**
	 * Writes the data to the connection on the given port.
	 * 
	 * @return the data as written
	 */
	public String processInput(int localPort, String data) throws IOException;

	/**
	 * Reads the messages from the stream.
	 * 
	 * @return the messages read, or null when there are none left
	 */
	public String[] readInput(InputStream byteStream) throws IOException;

	public IEcSocketReader getSocketReader();

	public void resetSocketReader();
}
