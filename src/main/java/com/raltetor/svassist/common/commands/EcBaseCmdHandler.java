/*
 * Provides a base for Eclipse command handlers. The final execute method wraps a subclass's
 * baseExecute in a Runnable, hands that Runnable to an EcBusyIndicator and runs the indicator.
 * Inside the Runnable, markSucceeded resets the shared succeeded flag, an optional canExecute
 * check may skip the work, and the flag is read again after baseExecute so that a subclass can
 * clear it to have a failure logged. Each handler starts with a NullProgressMonitor, and that
 * monitor is the one passed to baseExecute. A static log context string sits beside the handlers
 * and is set to an empty string when EcLog reports its flag after a run.
 */
package com.raltetor.svassist.common.commands;

import com.raltetor.svassist.common.ui.EcBusyIndicator;
import com.raltetor.svassist.common.util.EcLog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class EcBaseCmdHandler extends AbstractHandler {

    /**
     * Replaced on every execute call with a fresh indicator that wraps that call's Runnable.
     */
    protected EcBusyIndicator busyIndicator = null;

    /**
     * When true, canExecute is consulted before baseExecute, and a false answer skips the work
     * without logging anything.
     */
    protected boolean needsValidation = false;

    /**
     * Reset to true before each baseExecute; a subclass that sets it false during baseExecute
     * causes the first message to be logged as an error.
     */
    protected boolean succeeded;

    protected IProgressMonitor progressMonitor;

    // Class Methods

    public EcBaseCmdHandler() {
        final String logContextSaved = getLogContext();
        succeeded = true;
        progressMonitor = new NullProgressMonitor();

        if (logContextSaved != null) {
            EcLog.setFlagged(EcLog.isFlagged());
        }
    }

    /**
     * Subclass work, called from the Runnable with the handler's own progressMonitor; its return
     * value is discarded.
     */
    protected abstract Object baseExecute(final ExecutionEvent event,
            final IProgressMonitor progressMonitor) throws ExecutionException;

    public final Object execute(final ExecutionEvent event)
            throws ExecutionException {

        // Each call builds a new anonymous Runnable, but its static messages array is set up only
        // once, when that class is first loaded.
        busyIndicator = new EcBusyIndicator(new Runnable() {
            // Encoded messages, decoded when the class is loaded
            private static final String[] messages;

            static {
                String[] decoded = new String[2];
                java.util.Arrays.fill(decoded, "");
                int count = 0;
                String encoded = "";
                int length = "".length();
                char chunkLength = ')';
                int offset = -1;
                // Splits the encoded text into chunks: the first is as long as the initial
                // chunkLength, each later chunk's length is the character just after the previous
                // chunk, and each chunk fills the next slot.
                while (true) {
                    offset++;
                    decoded[count++] = decode(22, toChars(encoded.substring(
                            offset, Math.min(offset + chunkLength, length))));
                    if ((offset += chunkLength) >= length) {
                        break;
                    }
                    chunkLength = encoded.charAt(offset);
                }
                messages = decoded;
            }

            @Override
            public void run() {

                try {
                    // Initialize success flag:
                    markSucceeded();

                    // Cannot be false right after markSucceeded unless a subclass overrides
                    // markSucceeded and leaves the flag cleared.
                    if (!succeeded) {
                        EcLog.error(messages[1]);
                        return;
                    }

                    if (needsValidation && !canExecute()) {
                        return;
                    }

                    baseExecute(event, progressMonitor);

                    if (!succeeded) {
                        EcLog.error(messages[0]);
                    }
                } catch (ExecutionException exc) {
                    // An ExecutionException from baseExecute is logged here rather than passed to
                    // execute's caller.
                    EcLog.exception(exc);
                }
            }

            private static char[] toChars(String text) {
                char[] chars = text.toCharArray();
                if (chars.length == 1) {
                    // A single-character chunk gets an extra XOR before decode.
                    chars[0] ^= 9;
                }
                return chars;
            }

            // XORs each character with the key and a position-dependent mask
            private static String decode(int key, char[] chars) {
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    // The mask repeats every seven characters, so index 8 uses the same mask as
                    // index 1.
                    switch (index % 7) {
                        case 0:
                            mask = 43;
                            break;
                        case 1:
                            mask = 73;
                            break;
                        case 2:
                            mask = 31;
                            break;
                        case 3:
                            mask = 94;
                            break;
                        case 4:
                            mask = 23;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                // Interned, so equal decoded texts share one String instance.
                return new String(chars).intern();
            }
        });

        try {
            busyIndicator.run();

            if (EcLog.isFlagged()) {
                EcBaseCmdHandler.setLogContext("");
            }
        } catch (ExecutionException exc) {
            // unwrapException returns its argument, so the same exception is rethrown unchanged.
            throw unwrapException(exc);
        }
        // Always returns null, whatever baseExecute returned.
        return null;
    }

    /**
     * Allows execution by default; subclasses override it together with needsValidation.
     */
    protected boolean canExecute() {
        return true;
    }

    protected void markSucceeded() {
        succeeded = true;
    }

    // Class Fields

    private static String logContext;

    // Class Static Methods

    public static void setLogContext(final String logContext) {
        EcBaseCmdHandler.logContext = logContext;
    }

    public static String getLogContext() {
        return EcBaseCmdHandler.logContext;
    }

    // Static Initializer

    static {
        if (EcBaseCmdHandler.getLogContext() != null) {
            EcBaseCmdHandler.setLogContext("");
        }
    }

    private static ExecutionException unwrapException(
            ExecutionException executionException) {
        return executionException;
    }
}
