/*
 * Runs one process-wide server socket that accepts connections and hands each one to its own
 * EcSocketConnectionThread. getInstance creates the singleton lazily under a lock. The private
 * constructor binds a ServerSocket on port 0, so the system picks a free port, and then starts a
 * daemon thread that loops in acceptConnections. start and getSocketEnvironment expose the chosen
 * port to callers, the latter as map entries. checkBound logs the binding after creation and on
 * every getInstance call, and reports an error unless the socket is bound and a connection token
 * exists.
 */
package com.raltetor.svassist.common.ipc;

import com.raltetor.svassist.common.util.EcLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends EcSocketConnectionManager, which supplies the connection token read by checkBound and
 * acceptConnections.
 */
public class EcServerSocket extends EcSocketConnectionManager {

    // Nested Classes

    private final class EcServerSocketListener implements Runnable {

        /**
         * Runs on the daemon thread started by the constructor and returns only when
         * acceptConnections ends.
         */
        @Override
        public void run() {
            acceptConnections();
        }
    }

    // Fields

    private ServerSocket serverSocket = null;

    /**
     * Zero asks ServerSocket for any free port; getLocalPort reports the port actually bound.
     */
    private int port = 0;
    /**
     * Set true once the socket is bound; acceptConnections checks it on flagged passes and closes
     * the socket when it is false.
     */
    private boolean listening = false;

    // Static Methods

    public static int start() {
        // Forces creation of the singleton on first use and returns its bound port.
        return getInstance().getLocalPort();
    }

    /**
     * Return the singleton instance.
     *
     * @return the singleton instance.
     */
    public static synchronized EcServerSocket getInstance() {
        // Only the first call constructs; because the method is synchronized, two threads cannot
        // create two sockets.
        if (instance == null) {
            instance = new EcServerSocket();

            checkBound();
            EcLog.debug(EcServerSocket.messages[1]
                    + EcServerSocket.instance.getLocalPort());
        }
        // Runs on every call, so each access repeats the bound check and its logging.
        EcServerSocket.checkBound();
        return instance;
    }

    public int getLocalPort() {
        // Zero means no socket exists, as when the constructor's bind failed.
        if (serverSocket != null) {
            return serverSocket.getLocalPort();
        }
        return 0;
    }

    public boolean isConnectionClosed() {
        if (serverSocket != null) {
            return serverSocket.isClosed();
        }
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public Map<String, String> getSocketEnvironment(boolean old) {

        Map<String, String> env = new HashMap<String, String>();
        // Both entries share one value built from a fixed prefix and the current port; with old
        // true, the same value is also stored under a second key.
        final String socket = messages[11] + getLocalPort();

        if (old) {
            env.put(EcServerSocket.messages[12], socket);
        }
        env.put(EcServerSocket.messages[5], socket);

        return env;
    }

    // Class Static Methods

    private static void checkBound() {
        final String connectionToken = EcSocketConnectionManager
                .getConnectionToken();

        // Precondition: the singleton exists and holds a socket; getInstance calls this only after
        // construction.
        assert EcServerSocket.instance.serverSocket != null;

        if (EcServerSocket.instance.serverSocket.isBound()) {
            EcLog.debug(EcServerSocket.messages[0]
                    + EcServerSocket.instance.serverSocket.getInetAddress()
                            .getHostName() + EcServerSocket.messages[2]
                    + EcServerSocket.instance.getLocalPort());
            // Returns quietly only when the socket is bound and a token is set; every other case
            // falls through to the error log.
            if (connectionToken != null) {
                return;
            }
        }
        EcLog.error(EcServerSocket.messages[3]);
    }

    // Constructors & Finalizers

    private EcServerSocket() {
        try {
            // Binding happens here, before the listener thread starts, so accept never runs on an
            // unbound socket.
            serverSocket = new ServerSocket(port);
            listening = true;

            Runnable runnable = new EcServerSocketListener();

            // Accept connections on a daemon thread.
            Thread thread = new Thread(runnable, EcServerSocket.messages[8]);
            // Daemon, so a thread blocked in accept does not keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        } catch (IOException ioe) {
            // On failure serverSocket stays null, listening stays false and no thread is started.
            EcLog.exception(ioe);
        }
    }

    private void acceptConnections() {
        String handshakeToken = null;
        boolean isHandshakeCompleted;
        Socket socket = null;

        handshakeToken = EcSocketConnectionManager.getConnectionToken();
        // If a token is already present, the first pass checks listening instead of accepting.
        isHandshakeCompleted = (handshakeToken != null);

        // The flag alternates each pass: with listening true, a flagged pass only clears the flag,
        // and the next pass sets it and accepts one connection. Trace with no token: pass 1
        // accepts, pass 2 clears, pass 3 accepts. A flagged pass that finds listening false closes
        // the socket and ends the thread.
        while (true) {
            if (isHandshakeCompleted)
            {
                if (listening)
                {
                    isHandshakeCompleted = false;
                    continue;
                } else {
                    closeSocket();
                    return;
                }
            }
            isHandshakeCompleted = true;

            EcLog.debug(EcServerSocket.messages[7]);
            try {
                // Blocks until a client connects; an IOException is logged and the loop continues.
                socket = serverSocket.accept();

                /*
                 * Start a thread to handle communication between client and
                 * server.
                 */
                EcSocketConnectionThread connectionThread = new EcSocketConnectionThread(
                        socket);

                EcLog.debug(EcServerSocket.messages[6] + getLocalPort());
                // Each client gets its own thread, so the loop can return to accept straight away.
                connectionThread.start();

            } catch (IOException ioe) {
                EcLog.exception(EcServerSocket.messages[9], ioe);
            }
        }
    }

    private void closeSocket() {
        try {
            /*
             * Close socket.
             */
            serverSocket.close();
        } catch (IOException ioe) {
            // A close failure is only logged; the listener thread still returns.
            EcLog.exception(ioe);
        }
    }

    // Static Fields

    private static EcServerSocket instance = null;

    /**
     * Filled by the static block below during class initialization, before getInstance can build
     * an instance, so the constructor's thread name is ready.
     */
    private static final String[] messages;

    // Static Initializer

    static {
        // Holds thirteen decoded texts, filled in order by the two loops below, which use
        // different keys.
        String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = 'A';
        int offset = -1;
        while (true) {
            offset++;
            // Chunk lengths after the first come from the character that follows the previous
            // chunk.
            decoded[count++] = decode(54, toChars(encoded.substring(offset,
                    Math.min(offset + chunkLength, length))));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        // The second loop keeps filling from the slot where the first stopped, because count is
        // not reset.
        encoded = "";
        length = "".length();
        chunkLength = '\n';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(47, toChars(encoded.substring(offset,
                    Math.min(offset + chunkLength, length))));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // A single-character chunk gets an extra XOR before decode.
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // XORs each character with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // Masks cycle every seven positions, so index 9 shares index 2's mask.
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
