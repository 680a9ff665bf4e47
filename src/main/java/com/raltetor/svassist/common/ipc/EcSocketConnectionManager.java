/*
 * Keeps a registry of live connection threads and of per-port protocols, both keyed by remote
 * port, and passes connection events on to registered listeners. A connection thread reports its
 * life through the notify methods in the order accepted, opened, any number of messages received,
 * then closed. Accepting adds the thread to the map, and closing removes both the thread and its
 * protocol. Protocol lookups fall back to one lazily created simple protocol that is shared by
 * every port with none registered. The connection token is static and shared by all instances.
 */
package com.raltetor.svassist.common.ipc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class to represent a container of all the socket connection threads for this
 * application.
 *
 */
public abstract class EcSocketConnectionManager {	
	/**
	 * Created lazily by its getter and then reused, so every caller gets the same instance.
	 */
	private IEcConnectionProtocol systemProtocol;
	private IEcConnectionProtocol simpleProtocol;
	/**
	 * Keyed by remote port; filled on accept and emptied on close.
	 */
	private Map<Integer, EcSocketConnectionThread> socketThreads;
	private List<IEcSocketConnectionChangeListener> socketChangeListeners;
	/**
	 * Keyed by remote port like socketThreads; entries are dropped on close.
	 */
	private Map<Integer, IEcConnectionProtocol> registeredProtocols;
	private static String connectionToken;
	static int f;
	
	static {
		// Replaces a null token with an empty string at class load, so the null-token branches in
		// the notify methods run only if setConnectionToken(null) is called later.
		if (EcSocketConnectionManager.getConnectionToken() == null)
			EcSocketConnectionManager.setConnectionToken("");
	}
	
	/**
	 * Constructor for this class.
	 */
	public EcSocketConnectionManager() {
		systemProtocol = null;
		simpleProtocol = null;
		socketThreads = Collections.synchronizedMap(
				new HashMap<Integer, EcSocketConnectionThread>() );
		socketChangeListeners = Collections.synchronizedList(
				new ArrayList<IEcSocketConnectionChangeListener>() );
		registeredProtocols = Collections.synchronizedMap(
				new HashMap<Integer, IEcConnectionProtocol>() );
	}
	
	public synchronized EcSocketConnectionThread getSocketConnectionThread(int portNum) {
		// Returns null when no thread is stored for the port.
		if (socketThreads.containsKey(portNum))
			return socketThreads.get(portNum);
		else return null;
	}
	
	public synchronized List<IEcSocketConnectionChangeListener> getSocketChangeListeners() {
		// Returns the live synchronized list rather than a copy, so changes made through it affect
		// who is notified.
		return socketChangeListeners;
	}
	
	public synchronized void addSocketConnectionChangeListener(IEcSocketConnectionChangeListener socketListener) {
		socketChangeListeners.add(socketListener);
	}
	
	public synchronized void removeSocketConnectionChangeListener(IEcSocketConnectionChangeListener socketListener) {
		socketChangeListeners.remove(socketListener);
	}
	
	public void notifySocketConnectionAccepted(EcSocketConnectionThread socketThread) {
		final String connToken = EcSocketConnectionManager.getConnectionToken();
		
		// Stored before listeners run so they can fetch this thread with
		// getSocketConnectionThread; a second connection with the same remote port replaces the
		// first entry.
		socketThreads.put(socketThread.getRemotePort(), socketThread);
		
		// Iterates a snapshot, so a listener may add or remove listeners during its callback
		// without disturbing this loop.
		Iterator<IEcSocketConnectionChangeListener> listeners = new ArrayList<IEcSocketConnectionChangeListener>(socketChangeListeners).iterator();
		// With a null token the first listener is called here and the loop handles the rest, so in
		// either case each listener is called once, in list order.
		if (connToken == null && listeners.hasNext())
			listeners.next().socketConnectionAccepted(socketThread.getRemotePort());
		while (listeners.hasNext())
			listeners.next().socketConnectionAccepted(socketThread.getRemotePort());
	}
	
	public void notifySocketConnectionOpened(EcSocketConnectionThread socketThread) {
		final String connToken = EcSocketConnectionManager.getConnectionToken();
		
		Iterator<IEcSocketConnectionChangeListener> listeners = new ArrayList<IEcSocketConnectionChangeListener>(socketChangeListeners).iterator();
		if (connToken == null && listeners.hasNext())
			listeners.next().socketConnectionOpened(socketThread.getRemotePort());
		while (listeners.hasNext())
			listeners.next().socketConnectionOpened(socketThread.getRemotePort());
	}
	
	public void notifySocketConnectionClosed(EcSocketConnectionThread socketThread) {
		final String connToken = EcSocketConnectionManager.getConnectionToken();
		
		Iterator<IEcSocketConnectionChangeListener> listeners = new ArrayList<IEcSocketConnectionChangeListener>(socketChangeListeners).iterator();
		if (connToken == null && listeners.hasNext())
			listeners.next().socketConnectionClosed(socketThread.getRemotePort());
		while (listeners.hasNext())
			listeners.next().socketConnectionClosed(socketThread.getRemotePort());
		
		// Removed only after listeners have run, so they can still look up this thread; dropping
		// the protocol means a later connection on the same port starts again with the default.
		socketThreads.remove(socketThread.getRemotePort());
		registeredProtocols.remove(socketThread.getRemotePort());
	}
	
	public void notifySocketConnectionMessageReceieved(EcSocketConnectionThread socketThread, String aMessage) {
		final String connToken = EcSocketConnectionManager.getConnectionToken();
		
		Iterator<IEcSocketConnectionChangeListener> listeners = new ArrayList<IEcSocketConnectionChangeListener>(socketChangeListeners).iterator();
		if (connToken == null && listeners.hasNext())
			listeners.next().socketConnectionMeesageReceived(socketThread.getRemotePort(), aMessage);
		while (listeners.hasNext())
			listeners.next().socketConnectionMeesageReceived(socketThread.getRemotePort(), aMessage);
	}
	
	public synchronized void registerSocketConnectionProtocol(int portNum, IEcConnectionProtocol protocol) {
		registeredProtocols.put(portNum, protocol);
	}
	
	public IEcConnectionProtocol getDefaultSocketConnectionProtocol() {
		return getSimpleSocketConnectionProtocol();
	}
	
	public IEcConnectionProtocol getSystemSocketConnectionProtocol() {
		if (systemProtocol == null)
			systemProtocol = new EcSystemConnectionProtocol();
		
		return systemProtocol;
	}
	
	public IEcConnectionProtocol getSimpleSocketConnectionProtocol() {
		if (simpleProtocol == null)
			simpleProtocol = new EcSimpleConnectionProtocol();
		
		return simpleProtocol;
	}
	
	public synchronized IEcConnectionProtocol getRegisteredSocketConnectionProtocol(int portNum, boolean createIfNone) {
		// Returns null only when nothing is registered and createIfNone is false.
		if (registeredProtocols.containsKey(portNum))
			return registeredProtocols.get(portNum);
		else if (createIfNone) {
			// The default is the shared simple protocol, so every port registered this way gets
			// the same instance and its reader state.
			IEcConnectionProtocol prtcl = getDefaultSocketConnectionProtocol();
			
			registerSocketConnectionProtocol(portNum, prtcl);
			
			return prtcl;
		}
		else return null;
	}
	
	public static void setConnectionToken(String connToken) {
		connectionToken = connToken;
	}
	
	public static String getConnectionToken() {
		return EcSocketConnectionManager.connectionToken;
	}
}
