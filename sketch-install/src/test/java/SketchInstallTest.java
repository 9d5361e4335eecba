import static org.junit.Assert.*;

import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs against the registry stand-in, kept in a file of the test's own.
public class SketchInstallTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File registry;

	/** Runs SketchUninstall, answering its question with args[0] ("yes" or "no") as a user would. */
	public static void main(String[] args) throws Exception
	{
		// Any argument other than "yes" counts as No.
		int answer = args[0].equals("yes") ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
		new Thread(() -> {
			try
			{
				// Polls every 100 ms until the confirmation dialog is showing.
				while (true)
				{
					Thread.sleep(100);
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
						{
							// The option pane clears its value when it sees itself shown, on the event
							// thread: the answer goes after that, on the event thread too.
							Thread.sleep(300);
							// The cast relies on the option pane being the first component of the
							// dialog's content pane.
							JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
							SwingUtilities.invokeLater(() -> pane.setValue(answer));
							return;
						}
				}
			}
			catch (InterruptedException e) { }
		}).start();
		SketchUninstall.main(new String[0]);
		// Swing's event thread keeps the JVM alive after the dialog closes, so the exit must be
		// explicit.
		System.exit(0);
	}

	@Before
	public void setUp() throws Exception
	{
		registry = tmp.newFile("registry.txt");
		// In-process calls to SketchInstall read this property, so they use the temporary file.
		System.setProperty("registry.file", registry.getPath());
		// An association of another program that uninstall must leave alone.
		RegistryKey txt = Registry.getTopLevelKey("HKEY_CLASSES_ROOT").createSubKey(".txt", "", RegistryKey.ACCESS_ALL);
		txt.setValue("", new RegStringValue(txt, "", "txtfile"));
	}

	String registryText() throws Exception
	{
		return Files.readString(registry.toPath());
	}

	int uninstall(String answer) throws Exception
	{
		// Uninstall runs in its own JVM because it may call System.exit. The -D flag points the
		// child at the same registry file.
		Process p = new ProcessBuilder("java", "-Dregistry.file=" + registry, "-cp", System.getProperty("java.class.path"),
			"SketchInstallTest", answer).redirectErrorStream(true).start();
		p.getOutputStream().close();
		// All output is read before waitFor, so the child never blocks on a full pipe.
		System.out.print(new String(p.getInputStream().readAllBytes()));
		return p.waitFor();
	}

	// Install writes the .ask association; uninstall (Yes) leaves the registry as it was.
	@Test
	public void installThenUninstall() throws Exception
	{
		String before = registryText();
		SketchInstall.main(new String[0]);
		String dir = System.getProperty("user.dir");
		String text = registryText();
		// The expected text follows the stub's file format: "[path]", then "@=data" for the
		// default value, each ending in a newline.
		assertTrue(text, text.contains("[HKEY_CLASSES_ROOT\\.ask]\n@=RalvoViaFile\n"));
		assertTrue(text, text.contains("[HKEY_CLASSES_ROOT\\RalvoViaFile]\n@=Areil Sketch Archive\n"));
		assertTrue(text, text.contains("[HKEY_CLASSES_ROOT\\RalvoViaFile\\shell\\open\\command]\n@=" + dir + "\\RalvoVia.exe \"%1\"\n"));
		assertTrue(text, text.contains("[HKEY_CLASSES_ROOT\\RalvoViaFile\\DefaultIcon]\n@=" + dir + "\\ico\\file_icon.ico,0\n"));

		assertEquals(0, uninstall("yes"));
		// Comparing whole texts works because keys are saved in sorted order, whatever order they
		// were created in.
		assertEquals(before, registryText());
	}

	// Answering No exits with status 1 and changes nothing.
	@Test
	public void uninstallAnsweredNoChangesNothing() throws Exception
	{
		SketchInstall.main(new String[0]);
		String installed = registryText();
		assertEquals(1, uninstall("no"));
		assertEquals(installed, registryText());
	}
}
