package com.raltetor.svassist.common.ipc;

import com.raltetor.svassist.common.util.EcLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;

/**
 * Class to represent threads responsible for communicating with remote connections.
 * 
 *
 */
public class EcSocketConnectionThread extends Thread {
	private Socket socket;    			// Our socket
	private BufferedWriter socketWriter; 	// to write to a socket
	private BufferedReader socketReader;  	// to read from a socket
	private InputStream ipcInputStream;  	// to read IPC bytes from a socket
	private OutputStream ipcOutputStream;  	// to write IPC bytes to a socket
	private static final String[] STRINGS;
	
	// builds the table of string constants used by this class
	static {
		String[] decoded = new String[10];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u001a';
		int offset = -1;
		outer: while (true) {
			int key = 76;
			offset++;
			String chunk = encoded.substring(offset, Math.min(offset + chunkLength, length));
			int stage = -1;
			while (true) {
				String plain = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = plain;
						if ((offset += chunkLength) < length) {
							chunkLength = encoded.charAt(offset);
							break;
						}
						STRINGS = decoded;
						break outer;
					default:
						decoded[count++] = plain;
						if ((offset += chunkLength) < length) {
							chunkLength = encoded.charAt(offset);
							continue outer;
						}
						encoded = "";
						length = ""
								.length();
						chunkLength = '#';
						offset = -1;
						break;
				}
				key = 86;
				offset++;
				chunk = encoded.substring(offset, Math.min(offset + chunkLength, length));
				stage = 0;
			}
		}
	}
	
	/**
	 * Constructor for this class.
	 * 
	 * @param	aSocket	a socket.
	 */
	public EcSocketConnectionThread(Socket aSocket) {
		super(STRINGS[6]);
		
		final String connToken = EcSocketConnectionManager.getConnectionToken();
		socket = null;
		socketWriter = null;
		socketReader = null;
		ipcInputStream = null;
		ipcOutputStream = null;
		
		this.setDaemon(true); // allow JVM to exit even if this isn't dead yet
		
		socket = aSocket;
		
		EcLog.debug(STRINGS[2] + socket.getInetAddress().getHostName() + "" + getRemotePort());
		
		EcServerSocket.getInstance().notifySocketConnectionAccepted(this);
		
		if (connToken == null)
			EcLog.setConnectionToken(EcLog.getConnectionToken());
	}
	
	/**
	 * This is the public getter for the <code>ipcInputStream</code> data member.
	 * 
	 * @return	the byte-based input stream.
	 */
	public InputStream getIpcInputStream() {
		return ipcInputStream;
	}
	
	/**
	 * This is the public getter for the <code>ipcOutputStream</code> data member.
	 * 
	 * @return	the byte-based output stream.
	 */
	public OutputStream getIpcOutputStream() {
		return ipcOutputStream;
	}
	
	/**
	 * Returns the remote port of the socket.
	 * 
	 * @return	the port of the remote end of this connection.
	 */
	public synchronized int getRemotePort() {
		return socket.getPort();
	}
	
	/**
	 * This is the public getter for the <code>socketWriter</code> data member.
	 * 
	 * @return	the character-based socket writer.
	 */
	public synchronized BufferedWriter getSocketWriter() {
		return socketWriter;
	}
	
	/**
	 * This is the public getter for the <code>socketReader</code> data member.
	 * 
	 * @return	the character-based socket reader.
	 */
	public synchronized BufferedReader getSocketReader() {
		return socketReader;
	}
	
	public synchronized boolean isSocketConnected() {
		return (socket.isConnected());
	}
	
	/**
	 * 
	 * @param	aMessage	the messsage to send to client.
	 */
	public void sendMessage(String aMessage) {
		try {
			IEcConnectionProtocol protocol = EcServerSocket.getInstance().getRegisteredSocketConnectionProtocol(getRemotePort(), true);
			assert (protocol != null);
			protocol.processInput(getRemotePort(), aMessage);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		final String connToken = EcSocketConnectionManager.getConnectionToken();
		
		try {
			socketWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
			socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			ipcInputStream = socket.getInputStream();
			ipcOutputStream = socket.getOutputStream();
			
			EcLog.debug(STRINGS[7] + socket.getLocalPort() + STRINGS[0] + getRemotePort());

			EcServerSocket.getInstance().notifySocketConnectionOpened(this);
			
			// ...and listen for messages until the end of the stream
			int cbRead = 0;
			do {
				try {
					char[] buffer;
					int available = ipcInputStream.available();
					
					if (available > 0) {
						buffer = new char[(available * 2)];
					}
					else buffer = new char[1024];
					
					if (((cbRead = socketReader.read(buffer)) > 0) || (connToken == null)) {
						final String inputMessage = new String(buffer, 0, Math.max(cbRead, 0));
						final byte[] bytes = inputMessage.getBytes();
						final ByteArrayInputStream inputBytes = new ByteArrayInputStream(bytes, 0, bytes.length);
						IEcConnectionProtocol protocol = EcServerSocket.getInstance().getRegisteredSocketConnectionProtocol(getRemotePort(), true);
						String[] messages;
						
                        assert (protocol != null);
						protocol.resetSocketReader();
                        while ((messages = protocol.readInput(inputBytes)) != null) {
                            // send each message to server's message listeners
                            int index = 0;
                            if (connToken == null)
                                EcServerSocket.getInstance().notifySocketConnectionMessageReceieved(this, messages[index++]);
                            for (; index < messages.length; index++)
                                if ((!messages[index].isEmpty()) || (connToken == null))
                                	EcServerSocket.getInstance().notifySocketConnectionMessageReceieved(this, messages[index]);
                        }
					}
				} catch (SocketException se) {
					EcLog.debug(se.getMessage());
					EcLog.debug(STRINGS[5] + getRemotePort());
					return;
				} catch (IOException ioe) {
					EcLog.exception(STRINGS[3] + getRemotePort(), ioe);
					return;
				} catch (Exception e) {
					EcLog.exception(STRINGS[8] + getRemotePort(), e);
				}
			} while (cbRead != -1);
		} catch (SocketException se) {
			EcLog.debug(se.getMessage());
			EcLog.debug(STRINGS[1] + getRemotePort());
		} catch (Exception e) {
			EcLog.exception(STRINGS[1] + getRemotePort(), e);
		} finally {
			closeResources();
		}
	}
	
	/**
	 * Method to close the resources related to this connection.
	 */
	private void closeResources() {
		EcLog.debug(STRINGS[4] + getRemotePort());
		
		try {
			socketWriter.close();
			socketReader.close();
			ipcInputStream.close();
			ipcOutputStream.close();
			socket.close();
		} catch (IOException ioe) {
			EcLog.exception(STRINGS[9] + getRemotePort(), ioe);
		} finally {
			EcServerSocket.getInstance().notifySocketConnectionClosed(this);
		}
	}
	
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7f;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 109;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 106;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 126;
					break;
				default:
					mask = 127;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
