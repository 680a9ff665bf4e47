/*
 * Runs the common helpers and facades end to end and prints what each returns. It first names a
 * temporary log file through EcCommandLineOptions, then runs the string, path and auto-complete
 * helpers on every argument. It registers small implementations with TemplateEditorUtility and
 * XTextEditorUtility and calls through the facades, then runs a command handler. Last, it trades
 * two lines with the IPC server over a loopback socket. Each implementation is registered before
 * its facade is called, and the listener is added before the client connects, so that the accept,
 * open, message and close events are all heard.
 */
import com.raltetor.svassist.common.AutoCompleteUtility;
import com.raltetor.svassist.common.EcCommonConstants;
import com.raltetor.svassist.common.PathUtility;
import com.raltetor.svassist.common.StringUtility;
import com.raltetor.svassist.common.TemplateEditorUtility;
import com.raltetor.svassist.common.XTextEditorUtility;
import com.raltetor.svassist.common.commands.EcBaseCmdHandler;
import com.raltetor.svassist.common.interfaceSVTemplateUtils;
import com.raltetor.svassist.common.interfaceSvaEcEditor;
import com.raltetor.svassist.common.ipc.EcServerSocket;
import com.raltetor.svassist.common.ipc.IEcSocketConnectionChangeListener;
import com.raltetor.svassist.common.util.EcCommandLineOptions;
import com.raltetor.svassist.common.util.EcLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.preference.IPreferencePageContainer;
import org.eclipse.ui.IEditorPart;

/**
 * Plays the suite's other plug-ins: registers implementations with the
 * facades, runs the helpers on the command-line arguments, executes a command
 * handler, talks to the IPC server, and logs to a file.
 */
public class Example {

	/** The template side of an editor plug-in. */
	static class Templates implements interfaceSVTemplateUtils {
		public void dragStart() { System.out.println("  templates: drag started"); }
		public void dragFinished() { System.out.println("  templates: drag finished"); }
		public List<String> getTemplateDropStatements(Object dropped, int detail) { return List.of("module " + dropped + ";"); }
		public void updateGUI() { }
		public boolean askYesNo(String title, String query) { return query.endsWith("?"); }
		public String[] getAllOpenProjects() { return new String[] { "cpu", "soc" }; }
		public void reloadProjects(String[] projects) { }
		public void buildProjects(int mode) { System.out.println("  templates: build mode " + mode); }
		public void updatePreferencesDialogStatus(IPreferencePageContainer container, EcCommonConstants.BuildType type) { }
		public boolean isSVEditor(IEditorPart activeEditor) { return false; }
		public void disposeFindReferenceResult() { }
		public boolean setTempFile(IEditorPart activeEditor, boolean value) { return value; }
		public boolean setEditorTitle(IEditorPart activeEditor, String title) { return false; }
		public void updateEditorsFoldingDirty() { }
		public void reconcileFoldingOfActiveEditor() { }
	}

	/** The editor side of a VHDL plug-in. */
	static class Editor implements interfaceSvaEcEditor {
		public String getBindInstance(String workspace, String fileName, long ticks, boolean open) { return fileName + "@" + ticks; }
		public void clearBrowserContent(String projectName) { }
		/**
		 * The facade passes the file before the project, so getLibraryNameForUri("cpu",
		 * "cpu/alu.vhd") reaches this as ("cpu/alu.vhd", "cpu") and gives "cpu_lib".
		 */
		public String getLibraryName(String fileName, String projectName) { return projectName + "_lib"; }
		public boolean getProjectHasVhdlFiles(String projectName) { return true; }
		public String[] getPrevOpenedFiles(String projectName) { return new String[0]; }
		public boolean isFileInProject(String projectName, String fileName) { return fileName.startsWith(projectName); }
		public HashSet<String> getLibrariesForProject(String projectName) { return new HashSet<String>(List.of("work", "ieee")); }
		public boolean isExternalLibrary(String projectName, String libraryName) { return libraryName.equals("ieee"); }
		public boolean isVHDLFile(String fileName) { return fileName.endsWith(".vhd"); }
	}

	/** A command of an editor plug-in. */
	static class Command extends EcBaseCmdHandler {
		protected Object baseExecute(ExecutionEvent event, IProgressMonitor monitor) {
			System.out.println("  command: baseExecute ran with " + event.getParameters());
			return null;
		}
	}

	public static void main(String[] args) throws Exception {
		Path log = Files.createTempFile("example", ".log");
		EcCommandLineOptions.setLogFile(log.toString());
		System.out.println("log file: " + log);

		System.out.println("helpers on the arguments:");
		// convertArrayToString puts a space after every item, so the arguments a and b print as [a
		// b ], and no arguments print as [].
		System.out.println("  convertArrayToString: [" + StringUtility.convertArrayToString(args) + "]");
		for (String arg : args) {
			// normalizePath turns backslashes into slashes but keeps a backslash that is followed
			// by a space; simplifyPath then drops "." and empty segments and the leading slash.
			String normalized = StringUtility.normalizePath(arg);
			// The offset is the argument's last character, so isFunctionCall reports where a name
			// starts when the argument ends in empty parentheses, for example 0 for "foo()", and
			// -1 otherwise.
			System.out.println("  " + arg + ": normalizePath " + normalized + ", simplifyPath "
					+ PathUtility.simplifyPath(normalized) + ", isFunctionCall at its end "
					+ AutoCompleteUtility.isFunctionCall(arg, arg.length() - 1) + ", simplifyExpression ["
					+ AutoCompleteUtility.simplifyExpression(arg) + "]");
		}

		TemplateEditorUtility.registerSVTemplateUtilsInstance(new Templates());
		System.out.println("TemplateEditorUtility:");
		System.out.println("  askYesNo: " + TemplateEditorUtility.askYesNo("Build", "Build all?"));
		System.out.println("  getAllOpenProjects: " + String.join(", ", TemplateEditorUtility.getAllOpenProjects()));
		// With the Xtext flag false the call goes to Templates, and the second argument does not
		// reach it.
		System.out.println("  getTemplateDropStatements: " + TemplateEditorUtility.getTemplateDropStatements("fifo", null, 1, false));
		// With the flag false the drag goes to the registered Templates, which prints "drag
		// started".
		TemplateEditorUtility.dragStart(false);
		TemplateEditorUtility.buildProjects(2);

		XTextEditorUtility.registerSvaSideInstance(new Editor());
		System.out.println("XTextEditorUtility:");
		System.out.println("  getLibraryNameForUri: " + XTextEditorUtility.getLibraryNameForUri("cpu", "cpu/alu.vhd"));
		System.out.println("  isExternalLibrary ieee: " + XTextEditorUtility.isExternalLibrary("cpu", "ieee"));
		System.out.println("  isFileInProject: " + XTextEditorUtility.isFileInProject("cpu", "cpu/alu.vhd"));
		// A non-empty set from the implementation is returned as it is, so this prints work and
		// ieee, in HashSet order.
		System.out.println("  getLibrariesForProject: " + XTextEditorUtility.getLibrariesForProject("cpu"));
		System.out.println("  getBindingInstances: " + XTextEditorUtility.getBindingInstances("ws", "alu.vhd", 42, true));

		System.out.println("EcBaseCmdHandler:");
		new Command().execute(new ExecutionEvent(null, Map.of("mode", "build"), null, null));

		System.out.println("EcServerSocket:");
		// start gives the port that the server listens on, which the client below connects to.
		int port = EcServerSocket.start();
		System.out.println("  listening on port " + port);
		CountDownLatch closed = new CountDownLatch(1);
		EcServerSocket.getInstance().addSocketConnectionChangeListener(new IEcSocketConnectionChangeListener() {
			public void socketConnectionAccepted(int remote) { System.out.println("  accepted " + remote); }
			public void socketConnectionOpened(int remote) { System.out.println("  opened " + remote); }
			public void socketConnectionClosed(int remote) { System.out.println("  closed " + remote); closed.countDown(); }
			// Listeners get the remote port, which is the client's own local port. The reply is
			// sent through that connection's thread, so each line comes back as "echo " plus the
			// line.
			public void socketConnectionMeesageReceived(int remote, String message) {
				System.out.println("  received from " + remote + ": " + message);
				EcServerSocket.getInstance().getSocketConnectionThread(remote).sendMessage("echo " + message);
			}
		});
		// Try-with-resources closes the client, and that close causes the server's closed
		// callback.
		try (Socket client = new Socket("127.0.0.1", port)) {
			PrintWriter writer = new PrintWriter(client.getOutputStream(), true);
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream()));
			// Each line waits for its echo before the next is sent, so the output keeps the order:
			// open, then build.
			for (String line : new String[] { "open cpu/alu.vhd", "build" }) {
				writer.println(line);
				System.out.println("  client got: " + reader.readLine());
			}
		}
		closed.await();

		// note prints to standard output and hands a NOTE line to the log file.
		EcLog.note("example done");
		// The log file is cleared before it is read back, so the read takes in every line written
		// up to this point.
		EcCommandLineOptions.setLogFile(null);
		System.out.println("log file lines:");
		for (String line : Files.readAllLines(log))
			System.out.println("  " + line);
	}
}
