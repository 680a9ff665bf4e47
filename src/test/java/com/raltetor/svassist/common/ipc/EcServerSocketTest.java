/*
 * Drives the singleton EcServerSocket over real loopback sockets. It checks the listener events in
 * order, lines in both directions, switching a connection to the system protocol, connections
 * without a token, and the socket environment. The listener puts events on a blocking queue from
 * server threads, and the test takes them with a ten-second timeout. The server is shared and
 * static, and only the listener is removed after each test. The second and third tests use the
 * server's port without calling start.
 */
package com.raltetor.svassist.common.ipc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EcServerSocketTest {
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	private final IEcSocketConnectionChangeListener listener = new IEcSocketConnectionChangeListener() {
		public void socketConnectionAccepted(int port) { events.add("accepted " + port); }
		public void socketConnectionOpened(int port) { events.add("opened " + port); }
		public void socketConnectionClosed(int port) { events.add("closed " + port); }
		public void socketConnectionMeesageReceived(int port, String message) { events.add(port + ": " + message); }
	};

	@AfterEach
	void removeListener() {
		EcServerSocket.getInstance().removeSocketConnectionChangeListener(listener);
	}

	private String next() throws InterruptedException {
		String event = events.poll(10, TimeUnit.SECONDS);
		// A timeout gives "nothing", so a missing event fails the assertion with a readable value
		// and does not hang.
		return event == null ? "nothing" : event;
	}

	@Test
	void aClientConnectsExchangesLinesAndFramesAndCloses() throws Exception {
		int port = EcServerSocket.start();
		EcServerSocket server = EcServerSocket.getInstance();
		assertTrue(port > 0 && server.isListening());
		server.addSocketConnectionChangeListener(listener);

		try (Socket client = new Socket("127.0.0.1", port)) {
			// The server knows the connection by the client's local port, which is its remote
			// port.
			int remote = client.getLocalPort();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
			Writer writer = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
			assertEquals("accepted " + remote, next());
			assertEquals("opened " + remote, next());

			// One write of two lines gives two message events, so incoming data is split at each
			// newline.
			writer.write("hello\nworld\n");
			writer.flush();
			assertEquals(remote + ": hello", next());
			assertEquals(remote + ": world", next());

			EcSocketConnectionThread connection = server.getSocketConnectionThread(remote);
			connection.sendMessage("reply");
			assertEquals("reply", reader.readLine());

			// The protocol is chosen per connection. After this switch the message arrives framed,
			// and the test checks only that it begins with 7 and ends with the text.
			server.registerSocketConnectionProtocol(remote, server.getSystemSocketConnectionProtocol());
			connection.sendMessage("framed");
			String frame = reader.readLine();
			assertTrue(frame.startsWith("7") && frame.endsWith("framed"), frame);
		}
		// Closing the client yields a closed event; the port is not compared.
		assertTrue(next().startsWith("closed "));
	}

	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds. On timeout it returns silently and
		// leaves the failure to the next assertion.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	@Test
	void withoutAConnectionTokenConnectionsAreStillAcceptedAndLinesRead() throws Exception {
		EcServerSocket server = EcServerSocket.getInstance();
		// With a null token both connections are still accepted and get a connection thread.
		EcSocketConnectionManager.setConnectionToken(null);
		Socket first = new Socket("127.0.0.1", server.getLocalPort());
		Socket second = new Socket("127.0.0.1", server.getLocalPort());
		try {
			waitUntil(() -> server.getSocketConnectionThread(second.getLocalPort()) != null);
			assertNotNull(server.getSocketConnectionThread(second.getLocalPort()));
			// The simple protocol splits a byte stream into lines without their newlines.
			assertArrayEquals(new String[] { "a", "b" }, new EcSimpleConnectionProtocol()
					.readInput(new ByteArrayInputStream("a\nb\n".getBytes(StandardCharsets.UTF_8))));
		} finally {
			first.close();
			second.close();
			// Restoring the token and waiting until both connections are gone, in finally, keeps
			// them from reaching later tests.
			EcSocketConnectionManager.setConnectionToken("");
			waitUntil(() -> server.getSocketConnectionThread(first.getLocalPort()) == null
					&& server.getSocketConnectionThread(second.getLocalPort()) == null);
		}
	}

	@Test
	void theSocketEnvironmentCarriesThePort() {
		EcServerSocket server = EcServerSocket.getInstance();
		String port = Integer.toString(server.getLocalPort());
		// With true, every value ends with the listening port; with false there is exactly one
		// entry.
		assertTrue(server.getSocketEnvironment(true).values().stream().allMatch(v -> v.endsWith(port)));
		assertEquals(1, server.getSocketEnvironment(false).size());
	}
}
