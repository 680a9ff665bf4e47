/*
 * Checks that execute passes its event to baseExecute unless the handler needs validation and
 * canExecute is false. It also checks that an ExecutionException thrown by baseExecute is written
 * to the log and not passed to the caller.
 */
package com.raltetor.svassist.common.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetor.svassist.core.log.file.LogFileSink;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.junit.jupiter.api.Test;

class EcBaseCmdHandlerTest {
	private final ExecutionEvent event = new ExecutionEvent(null, Map.of(), null, null);

	/** A caller's command handler: records the events it runs with. */
	static class RecordingHandler extends EcBaseCmdHandler {
		final List<ExecutionEvent> events = new ArrayList<ExecutionEvent>();
		boolean executable = true;
		boolean fails;

		RecordingHandler(boolean validate) {
			// needsValidation is inherited from EcBaseCmdHandler and decides whether execute
			// checks canExecute first.
			needsValidation = validate;
		}

		@Override
		protected Object baseExecute(ExecutionEvent event, IProgressMonitor monitor) throws ExecutionException {
			events.add(event);
			if (fails)
				throw new ExecutionException("failed");
			return null;
		}

		@Override
		protected boolean canExecute() {
			return executable;
		}
	}

	@Test
	void executeRunsBaseExecuteWithTheEvent() throws Exception {
		RecordingHandler handler = new RecordingHandler(false);
		// canExecute is false, but without validation it is not consulted, so the event still
		// runs.
		handler.executable = false;
		handler.execute(event);
		assertEquals(1, handler.events.size());
		assertSame(event, handler.events.get(0));
	}

	@Test
	void aHandlerThatNeedsValidationRunsOnlyWhenItCanExecute() throws Exception {
		RecordingHandler handler = new RecordingHandler(true);
		handler.executable = false;
		// With validation and canExecute false, baseExecute is not reached.
		handler.execute(event);
		assertEquals(0, handler.events.size());
		handler.executable = true;
		handler.execute(event);
		assertEquals(1, handler.events.size());
	}

	@Test
	void anExecutionExceptionIsLoggedNotThrown() throws Exception {
		Path log = Files.createTempFile("handler", ".log");
		RecordingHandler handler = new RecordingHandler(false);
		handler.fails = true;
		// The log is named only around execute, so the only line in the file comes from the
		// failure.
		LogFileSink.setLogFile(log.toString());
		try {
			handler.execute(event);
		} finally {
			LogFileSink.setLogFile(null);
		}
		// baseExecute did run before it threw, and the exception's message "failed" reached the
		// log.
		assertEquals(1, handler.events.size());
		assertTrue(Files.readString(log).contains("failed"));
	}
}
