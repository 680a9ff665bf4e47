/*
 * Frames messages with an EcSystemSocketReader. readInput takes one message at a time from a byte
 * stream, and processInput decorates an outgoing string and writes it as a line to the connection
 * thread for the given port. Either method creates the reader lazily, and it is kept until
 * resetSocketReader clears it; the connection thread resets it before each new batch of input.
 */
package com.raltetor.svassist.common.ipc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Class used to implement a custom protocol for connections.
 *
 */
public class EcSystemConnectionProtocol implements IEcConnectionProtocol {
	private IEcSocketReader socketReader;
	
	/**
	 * Constructor for this class.
	 */
	public EcSystemConnectionProtocol() {
		socketReader = null;
	}
	
	@Override
	public void resetSocketReader() {
		socketReader = null;
	}
	
	@Override
	public IEcSocketReader getSocketReader() {
		return socketReader;
	}
	
	@Override
	public String[] readInput(InputStream is) throws IOException {
		if (socketReader == null)
			socketReader = new EcSystemSocketReader();
		
		// A new reader wraps the stream on each call; returning null once readMessage yields null
		// ends the caller's read loop.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		
		final String message = socketReader.readMessage(br);
		return (message != null ? new String[] { message } : null);
	}

	@Override
	public String processInput(int localPort, String input) throws IOException {
		if (socketReader == null)
			socketReader = new EcSystemSocketReader();
		
		final String message = ((EcSystemSocketReader)socketReader).decorateMessage(input);
		EcSocketConnectionThread sct = EcServerSocket.getInstance().getSocketConnectionThread(localPort);
		
		// With no thread for the port, or no open writer yet, nothing is written, but the
		// decorated message is still returned.
		if (sct != null) {
			BufferedWriter bw = sct.getSocketWriter();
			
			if (bw != null) {
				try {
					bw.write(message);
					bw.newLine();
					bw.flush();
				} catch (IOException ioe) {
					throw ioe;
				}
			}
		}
		
		return message;
	}
}
