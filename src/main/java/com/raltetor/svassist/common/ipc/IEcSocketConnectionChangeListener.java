/*
 * Each callback is keyed by the connection's remote port; in the tests this is the client socket's
 * local port.
 */
package com.raltetor.svassist.common.ipc;

/**
 * Hears the changes of the socket connections, by their remote port.
 */
public interface IEcSocketConnectionChangeListener {

	public void socketConnectionAccepted(int port);

	public void socketConnectionOpened(int port);

	public void socketConnectionClosed(int port);

	public void socketConnectionMeesageReceived(int port, String message);
}
